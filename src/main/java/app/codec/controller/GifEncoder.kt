package app.codec.controller

import android.graphics.Bitmap
import android.graphics.Color
import app.codec.FrameProvider
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.math.roundToLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.yield

/**
 * Writes the frames of a FrameProvider to a GIF89a file that loops forever. Every frame gets its
 * own colour table of up to 256 colours, chosen by median cut; pixels less than half opaque become
 * transparent.
 */
object GifEncoder {

    /**
     * Failures come back as a failed Result; cancellation is rethrown. The caller deletes the file
     * either way when it is not wanted.
     */
    suspend fun encode(
        frameProvider: FrameProvider,
        file: File,
        progress: SendChannel<Float>,
    ): Result<Unit> {
        return try {
            val frameCount = frameProvider.frameCount
            if (frameCount == 0) {
                throw IllegalStateException("No frames")
            }
            BufferedOutputStream(FileOutputStream(file)).use { out ->
                var lastProgress = 0f
                var elapsedUs = 0L
                for (index in 0 until frameCount) {
                    // Gives coroutine cancellation a chance to take effect between frames.
                    yield()
                    val bitmap = frameProvider.getFrameBitmap(index)
                        ?: throw IllegalStateException("Frame $index can't be read")
                    if (index == 0) {
                        writeHeader(out, bitmap.width, bitmap.height)
                    }
                    // Delays are rounded on the running total, so rounding errors do not add up
                    // over the frames.
                    val startCs = (elapsedUs / 10_000.0).roundToLong()
                    elapsedUs += frameProvider.getFrameDuration(index)
                    val delayCs = ((elapsedUs / 10_000.0).roundToLong() - startCs).coerceIn(MIN_DELAY_CS, 0xFFFF)
                    writeFrame(out, bitmap, delayCs.toInt())
                    bitmap.recycle()

                    val currentProgress = (index + 1f) / frameCount
                    if (currentProgress >= lastProgress + 0.1f) {
                        lastProgress = currentProgress
                        progress.trySend(currentProgress)
                    }
                }
                // Trailer
                out.write(0x3B)
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            Result.failure(e)
        }
    }

    private fun writeHeader(out: OutputStream, width: Int, height: Int) {
        out.write("GIF89a".toByteArray(Charsets.US_ASCII))
        writeShort(out, width)
        writeShort(out, height)
        // No global colour table (each frame has its own), 8 bits of colour resolution.
        out.write(0x70)
        // Background colour index and pixel aspect ratio.
        out.write(0)
        out.write(0)
        // NETSCAPE2.0 application extension: loop count 0, which is forever.
        out.write(0x21)
        out.write(0xFF)
        out.write(11)
        out.write("NETSCAPE2.0".toByteArray(Charsets.US_ASCII))
        out.write(3)
        out.write(1)
        writeShort(out, 0)
        out.write(0)
    }

    private fun writeFrame(out: OutputStream, bitmap: Bitmap, delayCs: Int) {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val hasTransparency = pixels.any { Color.alpha(it) < 128 }
        val palette = Palette.build(pixels, if (hasTransparency) 255 else 256)
        val transparentIndex = palette.colors.size
        val tableSize = palette.colors.size + if (hasTransparency) 1 else 0
        var tableBits = 1
        while ((1 shl tableBits) < tableSize) {
            tableBits++
        }

        // Graphic control extension: a frame with transparent pixels is cleared to the background
        // afterwards, so it does not show through the next frame.
        out.write(0x21)
        out.write(0xF9)
        out.write(4)
        out.write(if (hasTransparency) (2 shl 2) or 1 else 1 shl 2)
        writeShort(out, delayCs)
        out.write(if (hasTransparency) transparentIndex else 0)
        out.write(0)

        // Image descriptor with a local colour table.
        out.write(0x2C)
        writeShort(out, 0)
        writeShort(out, 0)
        writeShort(out, width)
        writeShort(out, height)
        out.write(0x80 or (tableBits - 1))
        for (i in 0 until (1 shl tableBits)) {
            val color = if (i < palette.colors.size) palette.colors[i] else 0
            out.write(Color.red(color))
            out.write(Color.green(color))
            out.write(Color.blue(color))
        }

        val indices = ByteArray(pixels.size)
        for (i in pixels.indices) {
            val pixel = pixels[i]
            indices[i] = if (Color.alpha(pixel) < 128) {
                transparentIndex.toByte()
            } else {
                palette.lookup[Palette.key(pixel)].toByte()
            }
        }
        LzwWriter(out, maxOf(2, tableBits)).write(indices)
    }

    private fun writeShort(out: OutputStream, value: Int) {
        out.write(value and 0xFF)
        out.write((value shr 8) and 0xFF)
    }

    /**
     * Colours of one frame: median cut over a histogram of 5 bits per channel. lookup maps each
     * histogram cell to its colour index.
     */
    private class Palette(val colors: IntArray, val lookup: IntArray) {

        companion object {
            fun key(pixel: Int): Int =
                ((Color.red(pixel) shr 3) shl 10) or ((Color.green(pixel) shr 3) shl 5) or (Color.blue(pixel) shr 3)

            fun build(pixels: IntArray, maxColors: Int): Palette {
                val count = IntArray(CELLS)
                val sumRed = LongArray(CELLS)
                val sumGreen = LongArray(CELLS)
                val sumBlue = LongArray(CELLS)
                for (pixel in pixels) {
                    if (Color.alpha(pixel) < 128) continue
                    val k = key(pixel)
                    count[k]++
                    sumRed[k] += Color.red(pixel).toLong()
                    sumGreen[k] += Color.green(pixel).toLong()
                    sumBlue[k] += Color.blue(pixel).toLong()
                }

                val boxes = mutableListOf((0 until CELLS).filter { count[it] > 0 })
                while (boxes.size < maxColors) {
                    // The box to split weighs its pixels by its widest channel's extent.
                    var best = -1
                    var bestScore = 0L
                    for ((i, box) in boxes.withIndex()) {
                        if (box.size < 2) continue
                        val channel = widestChannel(box)
                        val extent = box.maxOf { channelOf(it, channel) } - box.minOf { channelOf(it, channel) }
                        val score = box.sumOf { count[it].toLong() } * extent
                        if (score > bestScore) {
                            bestScore = score
                            best = i
                        }
                    }
                    if (best < 0) break
                    val box = boxes[best]
                    val channel = widestChannel(box)
                    val sorted = box.sortedBy { channelOf(it, channel) }
                    // Split at the pixel median, keeping at least one cell on each side.
                    val half = sorted.sumOf { count[it].toLong() } / 2
                    var seen = 0L
                    var cut = 1
                    for (i in 0 until sorted.size - 1) {
                        seen += count[sorted[i]]
                        cut = i + 1
                        if (seen >= half) break
                    }
                    boxes[best] = sorted.subList(0, cut)
                    boxes.add(sorted.subList(cut, sorted.size))
                }

                val colors = IntArray(boxes.size)
                val lookup = IntArray(CELLS)
                for ((i, box) in boxes.withIndex()) {
                    var n = 0L
                    var r = 0L
                    var g = 0L
                    var b = 0L
                    for (k in box) {
                        n += count[k]
                        r += sumRed[k]
                        g += sumGreen[k]
                        b += sumBlue[k]
                        lookup[k] = i
                    }
                    colors[i] = Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
                }
                return Palette(colors, lookup)
            }

            private fun channelOf(key: Int, channel: Int): Int = (key shr (channel * 5)) and 0x1F

            private fun widestChannel(box: List<Int>): Int = (0..2).maxBy { channel ->
                box.maxOf { channelOf(it, channel) } - box.minOf { channelOf(it, channel) }
            }

            private const val CELLS = 1 shl 15
        }
    }

    /**
     * GIF's variable-length LZW, written in data sub-blocks of at most 255 bytes.
     */
    private class LzwWriter(private val out: OutputStream, private val minCodeSize: Int) {
        private val clearCode = 1 shl minCodeSize
        private val endCode = clearCode + 1
        private var codeSize = minCodeSize + 1
        private var maxCode = (1 shl codeSize) - 1
        private var nextCode = endCode + 1
        private var clearing = false

        private val hashKeys = IntArray(HASH_SIZE)
        private val hashCodes = IntArray(HASH_SIZE)

        private var bitBuffer = 0
        private var bitCount = 0
        private val block = ByteArray(255)
        private var blockSize = 0

        fun write(indices: ByteArray) {
            out.write(minCodeSize)
            output(clearCode)
            var prefix = indices[0].toInt() and 0xFF
            for (i in 1 until indices.size) {
                val c = indices[i].toInt() and 0xFF
                // Keys are stored plus one, so 0 marks an empty slot.
                val key = ((prefix shl 8) or c) + 1
                var slot = (key * 0x9E3779B1.toInt() ushr 1) % HASH_SIZE
                while (hashKeys[slot] != 0 && hashKeys[slot] != key) {
                    slot = (slot + 1) % HASH_SIZE
                }
                if (hashKeys[slot] == key) {
                    prefix = hashCodes[slot]
                    continue
                }
                output(prefix)
                if (nextCode < MAX_CODES) {
                    hashKeys[slot] = key
                    hashCodes[slot] = nextCode++
                } else {
                    // The table is full: start a new one.
                    hashKeys.fill(0)
                    nextCode = endCode + 1
                    clearing = true
                    output(clearCode)
                }
                prefix = c
            }
            output(prefix)
            output(endCode)
            if (bitCount > 0) {
                addByte(bitBuffer and 0xFF)
            }
            flushBlock()
            // Block terminator
            out.write(0)
        }

        /** Writes a code, then grows the code size as the decoder will at this point. */
        private fun output(code: Int) {
            bitBuffer = bitBuffer or (code shl bitCount)
            bitCount += codeSize
            while (bitCount >= 8) {
                addByte(bitBuffer and 0xFF)
                bitBuffer = bitBuffer ushr 8
                bitCount -= 8
            }
            if (clearing) {
                codeSize = minCodeSize + 1
                maxCode = (1 shl codeSize) - 1
                clearing = false
            } else if (nextCode > maxCode) {
                codeSize++
                maxCode = if (codeSize == MAX_BITS) MAX_CODES else (1 shl codeSize) - 1
            }
        }

        private fun addByte(value: Int) {
            block[blockSize++] = value.toByte()
            if (blockSize == block.size) {
                flushBlock()
            }
        }

        private fun flushBlock() {
            if (blockSize > 0) {
                out.write(blockSize)
                out.write(block, 0, blockSize)
                blockSize = 0
            }
        }

        companion object {
            const val MAX_BITS = 12
            const val MAX_CODES = 1 shl MAX_BITS
            const val HASH_SIZE = 10007
        }
    }

    /** Browsers show shorter delays as 100 ms, so 20 ms is the shortest that plays as written. */
    private const val MIN_DELAY_CS = 2L
}

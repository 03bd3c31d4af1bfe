/*
 * Stand-in for ML Kit selfie segmentation's segmenter (see Segmentation). There is no model: a
 * pixel is foreground as far as its colour differs from the colour of the image's border, which
 * stands for the background behind the person.
 */
package com.google.mlkit.vision.segmentation.internal

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.SegmentationMask
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.math.abs

class SegmenterImpl(private val options: SelfieSegmenterOptions) : Segmenter {

    /** Frames are segmented one at a time, in the order they come, off the caller's thread. */
    private val executor: Executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "selfie-segmenter").apply { isDaemon = true }
    }

    override fun process(image: InputImage): Task<SegmentationMask> {
        if (image.width < 32 || image.height < 32) {
            return Tasks.forException(
                MlKitException("InputImage width and height should be at least 32!", MlKitException.INVALID_ARGUMENT)
            )
        }
        val source = pixelSource(image)
            ?: return Tasks.forException(
                MlKitException("Unsupported InputImage format ${image.format}", MlKitException.INVALID_ARGUMENT)
            )
        return Tasks.call(executor) { segment(source, image.rotationDegrees) }
    }

    private fun segment(source: PixelSource, rotationDegrees: Int): SegmentationMask {
        val rotated = rotationDegrees == 90 || rotationDegrees == 270
        val uprightWidth = if (rotated) source.height else source.width
        val uprightHeight = if (rotated) source.width else source.height
        val maskWidth = if (options.isRawSizeMaskEnabled) minOf(RAW_MASK_SIZE, uprightWidth) else uprightWidth
        val maskHeight = if (options.isRawSizeMaskEnabled) minOf(RAW_MASK_SIZE, uprightHeight) else uprightHeight

        val background = borderColour(source)
        val buffer = ByteBuffer.allocateDirect(maskWidth * maskHeight * 4).order(ByteOrder.nativeOrder())
        for (maskY in 0 until maskHeight) {
            val y = maskY * uprightHeight / maskHeight
            for (maskX in 0 until maskWidth) {
                val x = maskX * uprightWidth / maskWidth
                // The upright pixel (x, y) is this pixel of the frame as it came.
                val (sourceX, sourceY) = when (rotationDegrees) {
                    90 -> y to source.height - 1 - x
                    180 -> source.width - 1 - x to source.height - 1 - y
                    270 -> source.width - 1 - y to x
                    else -> x to y
                }
                val distance = distance(source.yuv(sourceX, sourceY), background)
                val confidence = ((distance - NEAR) / (FAR - NEAR).toFloat()).coerceIn(0f, 1f)
                buffer.putFloat(confidence)
            }
        }
        buffer.rewind()
        return SegmentationMask(buffer, maskWidth, maskHeight)
    }

    /** The median of each channel over the pixels of the image's outermost rows and columns. */
    private fun borderColour(source: PixelSource): Int {
        val samples = ArrayList<Int>()
        for (x in 0 until source.width) {
            samples += source.yuv(x, 0)
            samples += source.yuv(x, source.height - 1)
        }
        for (y in 1 until source.height - 1) {
            samples += source.yuv(0, y)
            samples += source.yuv(source.width - 1, y)
        }
        fun median(shift: Int) = samples.map { (it shr shift) and 0xFF }.sorted()[samples.size / 2]
        return (median(16) shl 16) or (median(8) shl 8) or median(0)
    }

    private fun distance(a: Int, b: Int): Int =
        abs(((a shr 16) and 0xFF) - ((b shr 16) and 0xFF)) +
            abs(((a shr 8) and 0xFF) - ((b shr 8) and 0xFF)) +
            abs((a and 0xFF) - (b and 0xFF))

    private fun pixelSource(image: InputImage): PixelSource? {
        val bitmap = image.bitmapInternal
        val mediaImage = image.mediaImage
        return when {
            bitmap != null -> BitmapSource(bitmap)
            mediaImage != null && mediaImage.format == ImageFormat.YUV_420_888 -> {
                val planes = mediaImage.planes
                YuvSource(
                    mediaImage.width, mediaImage.height,
                    Plane(planes[0].buffer, planes[0].rowStride, planes[0].pixelStride),
                    Plane(planes[1].buffer, planes[1].rowStride, planes[1].pixelStride),
                    Plane(planes[2].buffer, planes[2].rowStride, planes[2].pixelStride),
                )
            }
            else -> null
        }
    }

    /** A frame's pixels as Y, U and V packed in one Int (0x00YYUUVV). */
    private interface PixelSource {
        val width: Int
        val height: Int
        fun yuv(x: Int, y: Int): Int
    }

    private class Plane(val buffer: ByteBuffer, val rowStride: Int, val pixelStride: Int) {
        fun at(x: Int, y: Int): Int = buffer.get(y * rowStride + x * pixelStride).toInt() and 0xFF
    }

    private class YuvSource(
        override val width: Int,
        override val height: Int,
        val y: Plane,
        val u: Plane,
        val v: Plane,
    ) : PixelSource {
        override fun yuv(x: Int, y: Int): Int =
            (this.y.at(x, y) shl 16) or (u.at(x / 2, y / 2) shl 8) or v.at(x / 2, y / 2)
    }

    private class BitmapSource(val bitmap: Bitmap) : PixelSource {
        override val width = bitmap.width
        override val height = bitmap.height
        override fun yuv(x: Int, y: Int): Int {
            val colour = bitmap.getPixel(x, y)
            val r = Color.red(colour)
            val g = Color.green(colour)
            val b = Color.blue(colour)
            val luma = (66 * r + 129 * g + 25 * b + 128 shr 8) + 16
            val u = (-38 * r - 74 * g + 112 * b + 128 shr 8) + 128
            val v = (112 * r - 94 * g - 18 * b + 128 shr 8) + 128
            return (luma.coerceIn(0, 255) shl 16) or (u.coerceIn(0, 255) shl 8) or v.coerceIn(0, 255)
        }
    }

    private companion object {
        /** The side of the masks the selfie model gives at its own size. */
        const val RAW_MASK_SIZE = 256

        /** Summed Y, U and V differences up to NEAR are background, from FAR on foreground. */
        const val NEAR = 24
        const val FAR = 72
    }
}

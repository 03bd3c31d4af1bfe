/*
 * Turns a GIF renderer's frames into an H.264 MP4, trying the device's MediaCodec encoders first
 * and falling back to JCodec when none of them writes the file. convert calls convertMediaCodec,
 * which picks AVC encoders that take the output size, puts hardware ones first, and tries each
 * encoder's YUV layouts in rank order. For each layout it can run verifyTestFrame, then calls
 * encodeMediaCodec. That method turns each frame bitmap into YUV bytes, feeds them to the codec
 * and writes its output through a MediaMuxer. Progress goes to the channel as a fraction from 0 to
 * 1, and each failed attempt is logged and recorded to Crashlytics.
 */
package com.dalvavel.giftovideo.codec.controller

import app.codec.frames.FrameSource
import android.media.Image
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.os.Build
import app.codec.ColorBarFrameSource
import app.codec.FrameProvider
import app.codec.FrameReader
import app.codec.GifFrameRenderer
import app.codec.JcodecVideoEncoder
import app.image.yuv.JavaYuvEncoders
import app.image.yuv.YuvEncoderProvider
import app.media.codec.CodecQuirks
import app.media.codec.VideoCodecInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.FirebaseRemoteConfigHolder
import dagger.Lazy
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.yield
import org.jcodec.common.model.Rational

/**
 * Encodes rendered frames to an H.264 MP4. A MediaCodec encoder is used where the device has one
 * that takes the frames; otherwise, or when every such encoder fails, JCodec encodes them in Java.
 */
class VideoConverter(
    private val firebaseRemoteConfigHolder: FirebaseRemoteConfigHolder,
    private val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
) {
    /** libyuv's native conversions cannot load everywhere, so frames are converted in Java. */
    private val yuvEncoders: YuvEncoderProvider = JavaYuvEncoders.INSTANCE

    /**
     * Returns the MediaCodec result when it succeeds; otherwise returns the JCodec result.
     * frameRate is used only on the MediaCodec path.
     */
    suspend fun convert(
        frameProvider: GifFrameRenderer,
        frameRate: Int,
        outputFile: File,
        progress: SendChannel<Float>,
    ): Result<Unit> {
        // Remote config decides whether each YUV layout must first pass the colour-bar check.
        val mediaCodecResult = convertMediaCodec(
            frameProvider,
            frameRate,
            outputFile,
            progress,
            firebaseRemoteConfigHolder.shouldVerifyTestFrame(),
        )
        if (mediaCodecResult.isSuccess) {
            return mediaCodecResult
        }
        // This point is reached when no encoder and layout pair wrote the file, including on
        // devices with no usable AVC encoder.
        timber.log.Timber.w(mediaCodecResult.exceptionOrNull(), "convert: encoding with JCodec")
        // The rendered frames last the source's delays divided by the speed, so the constant rate
        // is taken from them: the source's own rate would drop frames of a faster clip.
        val renderedFrameRate = FrameSource.constantFrameRate(frameProvider.frameCount, frameProvider::getFrameDuration)
        return try {
            // JCodec reads the same renderer through a FrameReader at the rendered constant rate.
            JcodecVideoEncoder.encode(
                JcodecVideoEncoder.InputData(Rational.R(renderedFrameRate, 1)),
                outputFile.path,
                FrameReader(frameProvider, renderedFrameRate),
                progress,
            )
            Result.success(Unit)
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so it has to be caught and rethrown before
            // the general catch. Otherwise a cancelled conversion would be reported as an encoding
            // failure.
            throw e
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            firebaseCrashlytics.get().recordException(e)
            Result.failure(e)
        }
    }

    /**
     * Tries the device's H.264 encoders, hardware ones first, each with the YUV layouts it takes
     * in order of preference, until one writes the file. With verifyTestFrame, a layout is used
     * only after a colour-bar test clip encoded with it decodes to the expected colours.
     */
    suspend fun convertMediaCodec(
        frameProvider: GifFrameRenderer,
        frameRate: Int,
        outputFile: File,
        progress: SendChannel<Float>,
        verifyTestFrame: Boolean,
    ): Result<Unit> {
        // The renderer's output size, not the GIF's, decides which encoders qualify.
        val width = frameProvider.outputWidth
        val height = frameProvider.outputHeight
        // Keeps only encoders whose supported types include AVC, compared without regard to case.
        val encoders = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { info ->
            info.isEncoder && info.supportedTypes.any { it.equals(MIME_TYPE, ignoreCase = true) }
        }
        // Capabilities are fetched once per codec name and used twice: for the codec info here and
        // for the colour formats in the loop below.
        val capabilities = encoders.associate { it.name to it.getCapabilitiesForType(MIME_TYPE) }
        val codecs = encoders.map { info ->
            val caps = capabilities.getValue(info.name)
            VideoCodecInfo(
                info.name,
                caps.profileLevels.map { it.profile }.toIntArray(),
                isHardwareAccelerated(info),
                caps.videoCapabilities,
            )
        }.filter {
            // An encoder with no video capabilities, or one that rejects this exact width and
            // height, is dropped.
            it.videoCapabilities?.isSizeSupported(width, height) == true
        }.sortedWith(HardwareAcceleratedFirstComparator())

        // On devices listed by model in CodecQuirks, the layouts marked as affected are never
        // tried.
        val quirkyDevice = Build.MODEL in CodecQuirks.problematicDevices
        for (codec in codecs) {
            // Keeps only layouts that the Java converters can fill, removes duplicates and orders
            // them with MapValueComparator over colorFormatPriority's ranks. A codec offering
            // planar, semi-planar and flexible formats is therefore tried semi-planar, then
            // planar, then flexible.
            val colorFormats = capabilities.getValue(codec.name).colorFormats
                .filter { it in colorFormatPriority }
                .filter { !quirkyDevice || it !in CodecQuirks.affectedColorFormats }
                .distinct()
                .sortedWith(MapValueComparator(colorFormatPriority))
            for (colorFormat in colorFormats) {
                // With verification on, a layout whose test clip fails is skipped before any real
                // frame is encoded.
                if (verifyTestFrame && !verifyTestFrame(codec, colorFormat, frameRate, outputFile.parentFile)) {
                    continue
                }
                try {
                    encodeMediaCodec(codec, colorFormat, frameProvider, width, height, frameRate, outputFile, progress)
                    return Result.success(Unit)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    timber.log.Timber.e(e, "convertMediaCodec: codec=${codec.name}, colorFormat=$colorFormat")
                    firebaseCrashlytics.get().recordException(
                        IllegalStateException("codec=${codec.name}, colorFormat=$colorFormat, ${width}x$height", e)
                    )
                    // Removes whatever the failed attempt left, so the next attempt or the JCodec
                    // fallback does not find a partial file.
                    outputFile.delete()
                }
            }
        }
        // Also the result when the codec list is empty.
        return Result.failure(IllegalStateException("No MediaCodec encoder for ${width}x$height"))
    }

    /**
     * Encodes a one-frame colour-bar clip with the codec and layout, decodes it and checks the
     * colours of the eight bar cells.
     */
    private suspend fun verifyTestFrame(
        codec: VideoCodecInfo,
        colorFormat: Int,
        frameRate: Int,
        dir: File?,
    ): Boolean {
        // The test clip is 320x240 at the real frame rate, so it runs the codec under conditions
        // close to the real job.
        val source = ColorBarFrameSource(TEST_WIDTH, TEST_HEIGHT, frameRate)
        // A null directory puts the temp file in the platform's default temp folder.
        val testFile = File.createTempFile("test_frame", ".mp4", dir)
        return try {
            // A null progress channel keeps the test clip from reporting progress.
            encodeMediaCodec(codec, colorFormat, source, source.width, source.height, frameRate, testFile, null)
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(testFile.path)
                // A clip with no decodable first frame counts as a mismatch; both finally blocks
                // still run.
                val frame = retriever.getFrameAtTime(0) ?: return false
                // The checker is sized to the decoded frame, which may differ from 320x240.
                val checker = ColorBarFrameSource.FrameColorChecker(frame.width, frame.height)
                val matches = checker.checkFrame(frame)
                frame.recycle()
                timber.log.Timber.d(
                    "verifyTestFrame: codec=${codec.name}, colorFormat=$colorFormat, matches=$matches, " +
                            "maxChannelDelta=${checker.maxChannelDelta}"
                )
                matches
            } finally {
                retriever.release()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            timber.log.Timber.e(e, "verifyTestFrame: codec=${codec.name}, colorFormat=$colorFormat")
            // Any encoding or decoding error just rejects this layout, so the caller moves on to
            // the next one.
            false
        } finally {
            // The temp clip is removed whether the check passed, failed or threw.
            testFile.delete()
        }
    }

    /**
     * Feeds every frame to the encoder, each stamped with the running total of the frame
     * durations, and muxes the output into outputFile.
     */
    private suspend fun encodeMediaCodec(
        codec: VideoCodecInfo,
        colorFormat: Int,
        frameProvider: FrameProvider,
        width: Int,
        height: Int,
        frameRate: Int,
        outputFile: File,
        progress: SendChannel<Float>?,
    ) {
        val format = MediaFormat.createVideoFormat(MIME_TYPE, width, height).apply {
            setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat)
            // The width, height and frame-rate product is taken as a Long before the Float
            // multiply. For example, 480x270 at 25 fps gives 129600 * 25 * 0.25 = 810000 bit/s.
            val bitRate = (width.toLong() * height * frameRate * BITS_PER_PIXEL).toInt()
            // When the encoder reports a bitrate range, the value is clamped into it; otherwise it
            // is used as is.
            setInteger(
                MediaFormat.KEY_BIT_RATE,
                codec.videoCapabilities?.bitrateRange?.clamp(bitRate) ?: bitRate
            )
            setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            // Asks for a key frame every second.
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        }
        // The semi-planar layout gets NV12 bytes. Planar and flexible get I420, and flexible is
        // then spread over the image planes.
        val yuvEncoder = if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            yuvEncoders.nv12Encoder
        } else {
            yuvEncoders.i420Encoder
        }

        val encoder = MediaCodec.createByCodecName(codec.name)
        val muxer = MediaMuxer(outputFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // Tracks whether the muxer has started, which must happen before any sample is written.
        var muxerStarted = false
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()

            val frameCount = frameProvider.frameCount
            val info = MediaCodec.BufferInfo()
            var trackIndex = -1
            var frameIndex = 0
            // Each frame's timestamp is the sum of the durations of the frames before it, so
            // uneven GIF delays are kept.
            var presentationTimeUs = 0L
            var inputDone = false
            var lastProgress = 0f
            // The loop alternates between feeding one input buffer and draining one output buffer,
            // and ends only when the encoder emits end-of-stream.
            while (true) {
                // Gives coroutine cancellation a chance to take effect between buffers.
                yield()
                if (!inputDone) {
                    // Waits up to TIMEOUT_US. A negative index means no buffer is free yet, and
                    // the loop goes on to drain output.
                    val inputIndex = encoder.dequeueInputBuffer(TIMEOUT_US)
                    if (inputIndex >= 0) {
                        if (frameIndex < frameCount) {
                            // A frame that can't be read fails this whole attempt.
                            val bitmap = frameProvider.getFrameBitmap(frameIndex)
                                ?: throw IllegalStateException("Frame $frameIndex can't be read")
                            val yuv = yuvEncoder.encode(bitmap)
                            bitmap.recycle()
                            // For the flexible layout the frame is written plane by plane into the
                            // input Image, and the full I420 size is reported. For example,
                            // 320x240 gives 76800 + 38400 = 115200 bytes.
                            val size = if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                                writeI420(encoder.getInputImage(inputIndex)!!, yuv, width, height)
                                width * height * 3 / 2
                            } else {
                                // Other layouts take the converter's bytes as one block at the
                                // start of the cleared buffer.
                                val buffer = encoder.getInputBuffer(inputIndex)!!
                                buffer.clear()
                                buffer.put(yuv)
                                yuv.size
                            }
                            encoder.queueInputBuffer(inputIndex, 0, size, presentationTimeUs, 0)
                            presentationTimeUs += frameProvider.getFrameDuration(frameIndex)
                            frameIndex++

                            val currentProgress = frameIndex / frameCount.toFloat()
                            // Progress is sent only after it has risen by at least 0.1. With 25
                            // frames, 1/25 and 2/25 are skipped and 3/25 = 0.12 is sent; trySend
                            // never suspends this loop.
                            if (progress != null && currentProgress >= lastProgress + 0.1f) {
                                lastProgress = currentProgress
                                progress.trySend(currentProgress)
                            }
                        } else {
                            // Once every frame is queued, an empty buffer carries the
                            // end-of-stream flag, stamped with the total duration.
                            encoder.queueInputBuffer(
                                inputIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            )
                            inputDone = true
                        }
                    }
                }

                val outputIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                // The output format arrives once, before any data, and carries the stream's codec
                // config; the muxer's track is added and started from it.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    trackIndex = muxer.addTrack(encoder.outputFormat)
                    muxer.start()
                    muxerStarted = true
                } else if (outputIndex >= 0) {
                    val data = encoder.getOutputBuffer(outputIndex)!!
                    // The codec config (SPS/PPS) already went to the muxer with the output format.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        info.size = 0
                    }
                    // Buffers with no bytes, including codec-config buffers zeroed above, are
                    // released without being written.
                    if (info.size > 0) {
                        check(muxerStarted) { "Output before the output format" }
                        // Narrows the buffer to this sample's bytes before the muxer reads it.
                        data.position(info.offset)
                        data.limit(info.offset + info.size)
                        muxer.writeSampleData(trackIndex, data, info)
                    }
                    encoder.releaseOutputBuffer(outputIndex, false)
                    // Ends the loop only after the end-of-stream buffer has been handled and
                    // released.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        break
                    }
                }
            }
            // Finalises the MP4. This is reached only when the loop ends normally; on an exception
            // the muxer is just released.
            muxer.stop()
        } finally {
            try {
                // stop can throw when the codec never started, for example after configure failed,
                // so it is caught to let both release calls run.
                encoder.stop()
            } catch (e: IllegalStateException) {
                timber.log.Timber.w(e)
            }
            encoder.release()
            muxer.release()
        }
    }

    /**
     * Copies I420 bytes (Y, then U, then V) into the planes of a flexible YUV 4:2:0 image, whatever
     * their row and pixel strides.
     */
    private fun writeI420(image: Image, i420: ByteArray, width: Int, height: Int) {
        // Chroma sizes round up, so a 5x3 frame has 3x2 chroma planes.
        val chromaWidth = (width + 1) / 2
        val chromaHeight = (height + 1) / 2
        val planes = image.planes
        // Planes 0, 1 and 2 of a YUV 4:2:0 Image are Y, U and V. For 320x240, U starts at byte
        // 76800 and V at 96000.
        writePlane(planes[0], i420, 0, width, height)
        writePlane(planes[1], i420, width * height, chromaWidth, chromaHeight)
        writePlane(planes[2], i420, width * height + chromaWidth * chromaHeight, chromaWidth, chromaHeight)
    }

    /**
     * Each byte goes to an absolute index built from the row and pixel strides, so both
     * interleaved chroma (stride 2) and padded rows are filled correctly.
     */
    private fun writePlane(plane: Image.Plane, src: ByteArray, offset: Int, width: Int, height: Int) {
        val buffer = plane.buffer
        val rowStride = plane.rowStride
        val pixelStride = plane.pixelStride
        for (row in 0 until height) {
            for (col in 0 until width) {
                buffer.put(row * rowStride + col * pixelStride, src[offset + row * width + col])
            }
        }
    }

    private fun isHardwareAccelerated(info: MediaCodecInfo): Boolean {
        // From Android Q on, the platform's own flag is used.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            info.isHardwareAccelerated
        } else {
            // Before Q, a codec counts as hardware unless its name carries one of the software
            // prefixes.
            !info.name.startsWith("OMX.google.") && !info.name.startsWith("c2.android.")
        }
    }

    companion object {
        private const val MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC
        /**
         * Ten milliseconds of waiting for each input or output buffer per pass of the loop.
         */
        private const val TIMEOUT_US = 10_000L
        /**
         * Used as a bits-per-pixel-per-frame factor in the bitrate formula.
         */
        private const val BITS_PER_PIXEL = 0.25f
        private const val TEST_WIDTH = 320
        private const val TEST_HEIGHT = 240

        /** The YUV layouts that the Java converters can fill, the most widely handled first. */
        private val colorFormatPriority = linkedMapOf(
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar to 0,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar to 1,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible to 2,
        )
    }
}

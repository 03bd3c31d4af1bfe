/*
 * Writes frames to a video file at path using jcodec's AndroidSequenceEncoder at a fixed frame
 * rate. Frames are pulled from FrameReader until it returns null, at which point the encoder is
 * finished. Meanwhile, progress is pushed to the optional channel in steps of at least 0.1. The
 * file channel is closed in finally, and any IOException from closing is ignored.
 */
package app.codec

import android.graphics.Bitmap
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.yield
import org.jcodec.api.android.AndroidSequenceEncoder
import org.jcodec.common.io.FileChannelWrapper
import org.jcodec.common.io.SeekableByteChannel
import org.jcodec.common.model.Picture
import org.jcodec.common.model.Rational
import org.jcodec.scale.BitmapUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object JcodecVideoEncoder {

    suspend fun encode(
        inputData: InputData,
        path: String,
        frameReader: FrameReader,
        progressCallback: SendChannel<Float>?,
    ) {
        var channel: SeekableByteChannel? = null
        try {
            channel = FileChannelWrapper(FileOutputStream(File(path)).channel)

            val encoder = AndroidSequenceEncoder(channel, inputData.fps)

            var pictureBitmapPair: Pair<Bitmap, Picture>? = null
            var lastProgress = 0f
            var finished = false
            while (!finished) {
                val frame = frameReader.nextFrame()
                if (frame == null) {
                    // finish the output
                    encoder.finish()
                    finished = true
                } else {
                    // The yield suspends so that cancellation and other coroutines can run between
                    // frames.
                    yield()

                    val newBitmap = frame.bitmap
                    // reuse the previous conversion when the same bitmap repeats
                    val picture: Picture
                    // When the reader hands back the same bitmap as the previous frame, the
                    // earlier Picture conversion is encoded again.
                    if (pictureBitmapPair != null && pictureBitmapPair.first == newBitmap) {
                        picture = pictureBitmapPair.second
                    } else {
                        picture = BitmapUtil.fromBitmap(newBitmap)
                        pictureBitmapPair = Pair(newBitmap, picture)
                    }
                    encoder.encodeNativeFrame(picture)
                }

                // The trySend call does not suspend. For 50 frames, progress 5 gives 0.1, which is
                // sent, and the next send needs 0.2 or more.
                if (progressCallback != null) {
                    val currentProgress = frameReader.progress / frameReader.frameCount.toFloat()
                    if (currentProgress >= lastProgress + 0.1) {
                        lastProgress = currentProgress
                        progressCallback.trySend(lastProgress)
                    }
                }
            }
        } finally {
            // finish() runs only when all frames are read. An exception skips it, and only the
            // channel is closed.
            try {
                channel?.close()
            } catch (_: IOException) {
            }
        }
    }

    data class InputData(val fps: Rational)
}

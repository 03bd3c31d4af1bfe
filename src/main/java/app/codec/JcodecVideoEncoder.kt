package app.codec

import android.graphics.Bitmap
import kotlinx.coroutines.yield
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object JcodecVideoEncoder {

    suspend fun encode(
        inputData: InputData,
        path: String,
        frameProvider: FrameReader,
        progressCallback: Jb.f_2<Float>?,
    ) {
        var channel: Lc.d_2? = null
        try {
            channel = Lc.b_2(FileOutputStream(File(path)).channel)

            val encoder = sc.a_2(channel, inputData.fps)

            var pictureBitmapPair: Pair<Bitmap, Nc.c_2>? = null
            var lastProgress = 0f
            var finished = false
            while (!finished) {
                val pair = frameProvider.nextFrame()
                // A null frame marks the end of input and ends the loop.
                if (pair == null) {
                    // finish the output
                    val out = encoder.e
                    if (out.e) {
                        out.c.a()
                    } else {
                        Mc.c_2.b("No frames output.")
                    }
                    val stream = out.b
                    if (stream != null) {
                        try {
                            // A close failure is ignored so finishing still completes.
                            stream.close()
                        } catch (_: IOException) {
                        }
                    }
                    finished = true
                } else {
                    // Gives coroutine cancellation a chance to take effect between frames.
                    yield()

                    val newBitmap = pair.bitmap
                    // reuse the previous conversion when the same bitmap repeats
                    val picture: Nc.c_2
                    // Only the latest bitmap and its picture are kept. A bitmap repeated back to
                    // back is converted once.
                    if (pictureBitmapPair != null && pictureBitmapPair.first == newBitmap) {
                        picture = pictureBitmapPair.second
                    } else {
                        picture = Zc.a_2.a(newBitmap)
                        pictureBitmapPair = Pair(newBitmap, picture)
                    }
                    encoder.a(picture)
                }

                // This check also runs on the final null-frame iteration. Reports go out only
                // after progress advances at least 0.1, so the first is at 0.1 or later.
                if (progressCallback != null) {
                    val currentProgress = frameProvider.progress / frameProvider.frameCount.toFloat()
                    if (currentProgress >= lastProgress + 0.1) {
                        lastProgress = currentProgress
                        progressCallback.m(lastProgress)
                    }
                }
            }
        } finally {
            // The channel is closed even on failure or cancellation, and close errors are dropped.
            try {
                channel?.close()
            } catch (_: IOException) {
            }
        }
    }

    data class InputData(val fps: Nc.d_2)
}

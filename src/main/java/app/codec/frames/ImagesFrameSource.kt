package app.codec.frames

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dalvavel.giftovideo.codec.ConvertFrame
import com.dalvavel.giftovideo.codec.ConvertInputData
import java.io.IOException

/**
 * The frames of an image list (photos, extracted video frames or selfie-sticker frames). Each image
 * is decoded when asked for, no smaller than the input's width and height.
 */
class ImagesFrameSource(
    private val context: Context,
    private val inputData: ConvertInputData.Images,
) : FrameSource {

    override val width: Int
        get() = inputData.width
    override val height: Int
        get() = inputData.height

    private var frames: List<ConvertFrame> = emptyList()

    override val frameCount: Int
        get() = frames.size

    /**
     * Lists the frames and checks that the first one can be read, so a missing image fails the
     * conversion before anything is written.
     */
    override fun open() {
        frames = inputData.framesContainer.toFrames()
        if (frames.isNotEmpty()) {
            val bounds = readBounds(frames[0])
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw IOException("Can't read ${frames[0].uri}")
            }
        }
    }

    override fun getFrameBitmap(index: Int): Bitmap? {
        val frame = frames[index]
        val bounds = readBounds(frame)
        // The largest power of two that keeps the image at least as large as the output.
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return context.contentResolver.openInputStream(frame.uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        }
    }

    override fun getFrameDuration(index: Int): Long = frames[index].delayMs * 1000L

    override fun close() {
        frames = emptyList()
    }

    private fun readBounds(frame: ConvertFrame): BitmapFactory.Options {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(frame.uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        }
        return options
    }
}

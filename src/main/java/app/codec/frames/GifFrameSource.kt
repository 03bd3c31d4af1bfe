package app.codec.frames

import android.graphics.Bitmap
import pl.droidsonroids.gif.GifDecoder
import pl.droidsonroids.gif.GifOptions
import pl.droidsonroids.gif.InputSource

/**
 * The frames of a GIF. sampleSize, when given, decodes at 1/sampleSize of the GIF's width and
 * height. The constructor throws when the input is not a readable GIF.
 */
class GifFrameSource(
    inputSource: InputSource,
    sampleSize: Int?,
) : FrameSource {

    private val decoder = GifDecoder(
        inputSource,
        GifOptions().apply { if (sampleSize != null) setInSampleSize(sampleSize) }
    )

    override val width: Int = decoder.width
    override val height: Int = decoder.height
    override val frameCount: Int = decoder.numberOfFrames

    /** One loop of the GIF, in milliseconds. */
    val durationMs: Long = decoder.duration.toLong()

    /** The decoder composites each frame into this buffer; callers get copies. */
    private val frameBuffer: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    override fun getFrameBitmap(index: Int): Bitmap? {
        decoder.seekToFrame(index, frameBuffer)
        return frameBuffer.copy(Bitmap.Config.ARGB_8888, false)
    }

    override fun getFrameDuration(index: Int): Long = decoder.getFrameDuration(index) * 1000L

    override fun close() {
        decoder.recycle()
        frameBuffer.recycle()
    }
}

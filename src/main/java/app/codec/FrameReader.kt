package app.codec

import android.graphics.Bitmap

/**
 * Reads a FrameProvider at a constant frame rate, for encoders that take frames at fixed steps.
 * Output frame k is shown at k / fps seconds and takes the source frame on screen at that time, so
 * a long source frame is repeated (as the same Bitmap object) and a source frame shorter than one
 * step may be skipped.
 */
class FrameReader(
    private val frameProvider: FrameProvider,
    private val fps: Int,
) {
    val frameCount: Int
        get() = frameProvider.frameCount

    /** How many source frames have been taken so far. */
    var progress: Int = 0
        private set

    private var outputIndex = 0
    private var sourceIndex = -1
    private var sourceEndUs = 0L
    private var bitmap: Bitmap? = null

    /**
     * The next output frame, or null after the last one. The previous bitmap is recycled once the
     * reader moves to another source frame.
     */
    fun nextFrame(): Frame? {
        val timeUs = outputIndex * 1_000_000L / fps
        // Every source frame whose end is not after this time is passed over; the first frame is
        // always taken, even when it lasts less than one step.
        var index = sourceIndex
        while (index < 0 || timeUs >= sourceEndUs) {
            if (index + 1 >= frameProvider.frameCount) {
                bitmap?.recycle()
                bitmap = null
                return null
            }
            index++
            sourceEndUs += frameProvider.getFrameDuration(index)
        }
        if (index != sourceIndex) {
            val next = frameProvider.getFrameBitmap(index)
                ?: throw IllegalStateException("Frame $index can't be read")
            bitmap?.recycle()
            bitmap = next
            sourceIndex = index
            progress = index + 1
        }
        outputIndex++
        return Frame(bitmap!!, timeUs)
    }

    data class Frame(val bitmap: Bitmap, val timestampUs: Long)
}

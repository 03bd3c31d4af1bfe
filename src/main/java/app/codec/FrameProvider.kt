package app.codec

import android.graphics.Bitmap

/**
 * Frames to encode, read by index. Each call to getFrameBitmap returns a new bitmap that the caller
 * owns.
 */
interface FrameProvider {

    /** The frame at index, or null when it cannot be read. */
    fun getFrameBitmap(index: Int): Bitmap?

    /** How long the frame at index is shown, in microseconds. */
    fun getFrameDuration(index: Int): Long

    val frameCount: Int
}

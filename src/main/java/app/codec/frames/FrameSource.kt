package app.codec.frames

import android.graphics.Bitmap

/**
 * The frames of a conversion input (a GIF or a list of images), read by index.
 */
interface FrameSource {
    val width: Int
    val height: Int
    val frameCount: Int

    /**
     * Prepares the source before the first frame is read. A source that is ready once it is built
     * does nothing here.
     */
    fun open() {}

    /** A new bitmap of the frame at index, owned by the caller, or null when it cannot be read. */
    fun getFrameBitmap(index: Int): Bitmap?

    /** How long the frame at index is shown, in microseconds. */
    fun getFrameDuration(index: Int): Long

    /**
     * The frames per second that a constant-rate video of this source needs: the rate whose step
     * divides every frame's delay (delays are whole milliseconds), at most MAX_FRAME_RATE.
     * Example: delays of 40 and 80 ms give 25; delays of 100 ms give 10.
     */
    fun frameRate(): Int = constantFrameRate(frameCount, ::getFrameDuration)

    fun close()

    companion object {
        const val MAX_FRAME_RATE = 30

        /** The rate of [frameRate] for [count] frames lasting [durationUs] each. */
        fun constantFrameRate(count: Int, durationUs: (Int) -> Long): Int {
            var step = 0L
            for (i in 0 until count) {
                step = gcd(step, durationUs(i) / 1000)
            }
            if (step <= 0) return MAX_FRAME_RATE
            return (1000 / step).toInt().coerceIn(1, MAX_FRAME_RATE)
        }

        private fun gcd(a: Long, b: Long): Long = if (b == 0L) a else gcd(b, a % b)
    }
}

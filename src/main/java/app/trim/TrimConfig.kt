package app.trim

/**
 * How a video is laid out on the trim timeline: its length, the number of thumbnails over the
 * whole video and the time between two of them, and duration, the length of the visible window
 * (the longest clip allowed, or the whole video when it is shorter). All times in milliseconds.
 */
data class TrimConfig(
    val videoDurationMs: Long,
    val frameCount: Int,
    val frameInterval: Long,
    val duration: Long,
) {
    val windowDuration: Long get() = duration
}

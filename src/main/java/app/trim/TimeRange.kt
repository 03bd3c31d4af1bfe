package app.trim

/**
 * The selected part of the trim window: start from the window's left edge and length, both in
 * milliseconds.
 */
data class TimeRange(
    val start: Long,
    val duration: Long,
)

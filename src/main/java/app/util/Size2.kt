package app.util

/**
 * A width and a height, in pixels where the callers hold Int values.
 */
data class Size2<T>(
    @JvmField val width: T,
    @JvmField val height: T,
)

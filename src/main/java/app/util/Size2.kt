package app.util

/**
 * A width and a height, in pixels unless the caller says otherwise.
 */
data class Size2<T>(
    @JvmField val width: T,
    @JvmField val height: T,
)

package app.appstate

/**
 * Width and height read from a GIF's logical screen descriptor.
 */
data class GifFileInfo(
    val width: Int,
    val height: Int,
)

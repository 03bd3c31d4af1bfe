package app.appstate

/**
 * The logical screen size that a GIF header declares.
 */
data class GifFileInfo(
    val width: Int,
    val height: Int,
)

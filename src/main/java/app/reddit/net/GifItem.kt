package app.reddit.net

/**
 * A data set used to display the results of Gif search results
 *
 * @param id - the result id
 * @param title - the result title
 * @param thumbnailUrl - an asset used to represent this GIF
 * @param previewGifUrl - a low res GIF used to represent this GIF
 * @param originalGifUrl - the fulll size GIF
 */
data class GifItem(
    val id: String,
    val title: String?,
    val thumbnailUrl: String?,
    val previewGifUrl: String?,
    val originalGifUrl: String
)

package app.reddit.net

/**
 * PageData provides a payload for a given nextKey (represented as [KEY]).
 *
 * val data - data to be displayed by the passed key position
 * val prevKey - the key of the previous page, or null if there is none
 * val nextKey - the key of the next page, or null if there is none
 */
data class PageData<out KEY: Any, out VALUE>(
    val data: List<VALUE>,
    val prevKey: KEY?,
    val nextKey: KEY?
)

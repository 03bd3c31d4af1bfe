package app.reddit.net

/**
 * A result item used to organize items received from a remote source,
 * together with the [refreshKey] it was loaded with.
 *
 * @param type - the object type from which the GifItem is derived
 * @param gifItem - the result item to display
 * @param refreshKey - the key used to refresh the data
 */
data class RemoteItem (
    val type: Int,
    val gifItem: GifItem,
    val refreshKey: Any?
)

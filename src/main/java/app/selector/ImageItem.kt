package app.selector

import android.net.Uri

/**
 * One image of the picker grid: order is its 1-based place in the selection ("1", "2", ...), or
 * null while it is not selected.
 */
data class ImageItem(
    private val id: Long,
    val thumbUri: Uri,
    val order: String?,
    val bucketId: Long?,
) : Identifiable {
    override fun getId(): Long = id
}

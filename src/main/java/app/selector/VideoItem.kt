package app.selector

import android.net.Uri

/**
 * One video of the picker grid; duration is already formatted for display ("02:05"), and groupId
 * is its MediaStore bucket.
 */
data class VideoItem(
    private val id: Long,
    val uri: Uri,
    val mimeType: String?,
    val duration: String?,
    val groupId: Long?,
) : Identifiable {
    override fun getId(): Long = id
}

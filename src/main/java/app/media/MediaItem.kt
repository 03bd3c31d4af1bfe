/*
 * Holds one media store row; the nullable fields are columns that can be absent or null in a
 * query.
 */
package app.media

import android.net.Uri

data class MediaItem(
        val id: Long,
        val uri: Uri,
        val path: String,
        val size: Long,
        val width: Int,
        val height: Int,
        val mimeType: String?,
        val duration: Long?,
        val bucketId: Long?,
        val bucketDisplayName: String?,
        val relativePath: String?,
)

/*
 * Pairs a media bucket id with its display name.
 */
package app.media

data class MediaBucket(
        val id: Long,
        val name: String,
)

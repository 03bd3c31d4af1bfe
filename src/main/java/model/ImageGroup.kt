package model

/**
 * A group of the media lists: a media store bucket (folder) by its display name and id.
 */
data class ImageGroup(
    val name: String,
    val id: Long,
)

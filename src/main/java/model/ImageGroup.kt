package model

/**
 * One media folder (MediaStore bucket) shown as a group filter: its name and bucket id.
 */
data class ImageGroup(
    val name: String,
    val id: Long,
)

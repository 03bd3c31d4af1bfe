package app.selector

import android.net.Uri

/**
 * One entry of the selection strip, in selection order.
 */
data class ListItem(
    val id: Long,
    val uri: Uri,
)

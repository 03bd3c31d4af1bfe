package elvolia

import android.net.Uri
import app.appstate.GifFileInfo

/**
 * The GIF that the detail screen shows: its file, the content uri it came from if any, and its
 * size.
 */
data class GifSource(
    val path: String,
    val uri: Uri?,
    val fileInfo: GifFileInfo,
)

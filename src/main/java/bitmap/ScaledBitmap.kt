package bitmap

import android.graphics.Bitmap
import app.util.Size2

/**
 * An image decoded to fit a size limit, with the type and the size it had in its file.
 */
class ScaledBitmap(
    val bitmap: Bitmap,
    val mimeType: String?,
    val originalSize: Size2<Int>,
)

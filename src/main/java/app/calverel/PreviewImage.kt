package app.calverel

import android.graphics.Bitmap

/**
 * The frame image the edit preview shows. A new instance is made for each frame shown, so the
 * preview updates even when two frames share one cached bitmap.
 */
class PreviewImage(val bitmap: Bitmap)

/*
 * Pairs a bitmap with a time value in milliseconds, kept as one frame.
 */
package app.camera

import android.graphics.Bitmap

data class CameraFrame(val bitmap: Bitmap, val timeMs: Long)

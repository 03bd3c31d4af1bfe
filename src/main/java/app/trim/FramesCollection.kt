/*
 * Immutable snapshot of the timeline thumbnail bitmaps, kept in load order.
 */
package app.trim

import android.graphics.Bitmap

data class FramesCollection(
    val bitmaps: List<Bitmap>,
)

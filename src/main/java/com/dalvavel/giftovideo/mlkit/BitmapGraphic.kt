/*
 * Draws a fixed bitmap onto the overlay canvas, mapped through the overlay's current transform
 * matrix.
 */
package com.dalvavel.giftovideo.mlkit

import android.graphics.Bitmap
import android.graphics.Canvas

class BitmapGraphic(
    overlay: GraphicOverlay,
    val bitmap: Bitmap
) : GraphicOverlay.Graphic(overlay) {

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, overlay.transformMatrix, null)
    }
}

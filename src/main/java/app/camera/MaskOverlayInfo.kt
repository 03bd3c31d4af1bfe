/*
 * Reads a segmentation mask's buffer and size, and works out whether the mask must be stretched to
 * match the overlay's image size, and by how much.
 */
package app.camera

import android.graphics.Bitmap
import android.graphics.Paint
import com.dalvavel.giftovideo.mlkit.GraphicOverlay
import com.google.mlkit.vision.segmentation.SegmentationMask
import java.nio.ByteBuffer

class MaskOverlayInfo(
    segmentationMask: SegmentationMask,
    overlay: GraphicOverlay,
    bitmap: Bitmap,
    val paint: Paint?
) {
    val buffer: ByteBuffer = segmentationMask.buffer
    val width = segmentationMask.width
    val height = segmentationMask.height
    val needsScaling = width != overlay.imageWidth || height != overlay.imageHeight
    /**
     * The 1f forces float division. For example, a 256-wide mask on a 512-wide overlay image gives
     * scaleX 2.0.
     */
    val scaleX = 1f * overlay.imageWidth / width
    val scaleY = 1f * overlay.imageHeight / height
}

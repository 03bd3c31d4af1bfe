/*
 * Turns a successful segmentation into a composited frame. It clears the overlay and copies the
 * source bitmap onto a new ARGB bitmap, flipping it if the overlay is mirrored. It then draws a
 * black mask over the copy whose alpha rises with background confidence. The result is added to
 * the overlay under its lock and sent with its timestamp to the segmenter's channel. The mask
 * buffer is read in order and rewound afterwards, so its position is back at the start.
 */
package app.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import com.google.android.gms.tasks.OnSuccessListener
import com.dalvavel.giftovideo.mlkit.BitmapGraphic
import com.dalvavel.giftovideo.mlkit.GraphicOverlay
import com.dalvavel.giftovideo.mlkit.SegmenterAnalyzerBase
import com.dalvavel.giftovideo.mlkit.SelfieSegmenterAnalyzer
import com.google.mlkit.vision.segmentation.SegmentationMask
import kotlin.math.roundToInt

class MaskSuccessListener(
    private val timeMs: Long,
    startTime: Long,
    private val processor: SegmenterAnalyzerBase<*>,
    private val overlay: GraphicOverlay,
    private val bitmap: Bitmap?,
) : OnSuccessListener<Any> {
    override fun onSuccess(mask: Any) {
        overlay.clear()

        // Both casts assume a selfie segmenter and a segmentation mask result.
        val segmenter = processor as SelfieSegmenterAnalyzer
        val result = mask as SegmentationMask

        // With a null bitmap nothing is drawn, but the overlay is still cleared and invalidated.
        bitmap?.let { bitmap ->
            MaskOverlayInfo(
                segmentationMask = result,
                overlay = overlay,
                bitmap = bitmap,
                paint = if (segmenter.transparentBackground) segmenter.paint else null,
            ).let { maskInfo ->
                val bitmapCopy = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val matrix = Matrix().apply {
                    if (overlay.mirrored) {
                        // Flips horizontally around the copy's centre.
                        postScale(-1f, 1f, bitmapCopy.width / 2f, bitmapCopy.height / 2f)
                    }
                }
                Canvas(bitmapCopy).apply {
                    drawBitmap(bitmap, matrix, null)
                    // One colour per mask pixel. Each float read moves the buffer forward, so
                    // pixels follow buffer order.
                    val colors = IntArray(maskInfo.width * maskInfo.height)
                    for (i in colors.indices) {
                        // Opaque where the background is likely, transparent over the foreground
                        val backgroundConfidence = 1 - maskInfo.buffer.float
                        // Confidence above 0.90 gives 255. Confidence at or below 0.20 gives 0. In
                        // between it ramps, so 0.55 gives (0.35 × 255 / 0.7) = 127.5, rounded to
                        // 128.
                        val alpha = when {
                            backgroundConfidence > 0.90 -> 255
                            backgroundConfidence > 0.20 -> {
                                ((backgroundConfidence - 0.2) * 255 / 0.7).roundToInt().coerceIn(0, 255)
                            }
                            else -> 0
                        }
                        colors[i] = Color.argb(alpha, 0, 0, 0)
                    }
                    val maskBitmap = Bitmap.createBitmap(colors, result.width, result.height, Bitmap.Config.ARGB_8888)
                    if (maskInfo.needsScaling) {
                        val scaledMatrix = Matrix(matrix).apply {
                            // preScale stretches the mask to overlay-image size before the mirror
                            // flip is applied.
                            preScale(maskInfo.scaleX, maskInfo.scaleY)
                        }
                        drawBitmap(maskBitmap, scaledMatrix, maskInfo.paint)
                    } else {
                        drawBitmap(maskBitmap, matrix, maskInfo.paint)
                    }
                    // The mask bitmap is freed once it has been drawn.
                    maskBitmap.recycle()
                }
                // Rewinding lets later readers start from the first pixel instead of the exhausted
                // end.
                maskInfo.buffer.rewind()
                BitmapGraphic(overlay, bitmapCopy).also {
                    // The lock is shared with other code that touches overlay.graphics.
                    synchronized(overlay.lock) {
                        overlay.graphics.add(it)
                    }
                }
                // trySend does not suspend. If the channel cannot accept the frame, it is dropped
                // and the result is ignored.
                segmenter.channel.trySend(CameraFrame(bitmapCopy, timeMs))
            }
        }

        overlay.postInvalidate()
    }
}

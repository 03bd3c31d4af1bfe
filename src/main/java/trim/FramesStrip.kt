/*
 * Draws the thumbnails on a Canvas, each placed at its start time less windowOffset in pixels, and
 * turns horizontal drags into a new offset for onWindowOffsetChange; the frames move only once the
 * caller passes that offset back. onScrollStateChange reports true at drag start and false at its
 * end or cancel.
 */
package trim

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.trim.FramesCollection
import app.trim.TrimConfig
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The video's thumbnails side by side, scaled so that the strip's width shows one trim window
 * starting at windowOffset. Dragging the strip moves the window over a longer video.
 */
@Composable
fun FramesStrip(
    framesCollection: FramesCollection,
    info: TrimConfig,
    windowOffset: Long,
    modifier: Modifier = Modifier,
    onScrollStateChange: (Boolean) -> Unit,
    onWindowOffsetChange: (Long) -> Unit,
) {
    // The bitmaps are converted once per collection, not on each recomposition.
    val images = remember(framesCollection) { framesCollection.bitmaps.map { it.asImageBitmap() } }
    // pointerInput restarts only when info changes, so the drag handler reads the latest offset
    // through this state instead of the value it first captured.
    val currentWindowOffset = rememberUpdatedState(windowOffset)
    // For a 10000 ms video and a 3000 ms window the offset can reach 7000; at zero or below the
    // video fits the window and drags change nothing.
    val maxWindowOffset = info.videoDurationMs - info.windowDuration

    Canvas(
        modifier
            .clipToBounds()
            .pointerInput(info) {
                detectHorizontalDragGestures(
                    onDragStart = { onScrollStateChange(true) },
                    onDragEnd = { onScrollStateChange(false) },
                    onDragCancel = { onScrollStateChange(false) },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        // Dragging to the right shows earlier frames.
                        val msPerPx = info.windowDuration / size.width.toFloat()
                        if (maxWindowOffset > 0) {
                            // With a 3000 ms window on 600 px each pixel is 5 ms, so dragging 20
                            // px left from offset 1000 gives 1100, then clamped to
                            // 0..maxWindowOffset.
                            onWindowOffsetChange(
                                (currentWindowOffset.value - dragAmount * msPerPx).roundToLong()
                                    .coerceIn(0L, maxWindowOffset)
                            )
                        }
                    },
                )
            }
    ) {
        val pxPerMs = size.width / info.windowDuration
        val frameWidth = info.frameInterval * pxPerMs
        val height = size.height.roundToInt()
        images.forEachIndexed { index, image ->
            val left = (index * info.frameInterval - windowOffset) * pxPerMs
            if (left + frameWidth >= 0f && left <= size.width) {
                // The middle of the thumbnail, cropped to the frame's shape.
                val srcAspect = image.width.toFloat() / image.height
                val dstAspect = frameWidth / size.height
                // A 160x90 image in a 50x100 slot is wider, so it keeps its 90 px height and a 45
                // px centred slice is drawn; at least 1 px is kept.
                val srcSize = if (srcAspect > dstAspect) {
                    IntSize((image.height * dstAspect).roundToInt().coerceAtLeast(1), image.height)
                } else {
                    IntSize(image.width, (image.width / dstAspect).roundToInt().coerceAtLeast(1))
                }
                drawImage(
                    image = image,
                    srcOffset = IntOffset((image.width - srcSize.width) / 2, (image.height - srcSize.height) / 2),
                    srcSize = srcSize,
                    dstOffset = IntOffset(left.roundToInt(), 0),
                    dstSize = IntSize(frameWidth.roundToInt().coerceAtLeast(1), height),
                )
            }
        }
    }
}

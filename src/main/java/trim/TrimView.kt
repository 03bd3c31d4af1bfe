/*
 * Draws a video trim control: time labels, a frame strip with a start and an end thumb that
 * bracket the selected span plus a thin playback indicator, and a slider that scrolls the visible
 * window when there are more than six frames. Positions flow one way. The caller's TimeRange and
 * window duration become pixel offsets, and drags become fractions of the strip width passed to
 * onTrimStartChange and onTrimEndChange. The caller must therefore feed an updated range back for
 * a thumb to move. The strip width is known only after layout, and every offset scales with it.
 */
package trim

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.trim.FramesCollection
import app.trim.TimeRange
import app.trim.TrimConfig
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * A pressable handle that reports raw horizontal drag deltas in pixels and whether a drag is in
 * progress; it never moves itself.
 */
@Composable
fun Thumb(
    thumbType: ThumbType,
    size: DpSize,
    modifier: Modifier = Modifier,
    onDrag: (Float) -> Unit,
    onDragStateChange: (Boolean) -> Unit,
) {
    // Only the outer corners are rounded, so the start and end handles curve away from the span
    // between them.
    val shape = if (thumbType == ThumbType.START) {
        RoundedCornerShape(topStart = 6.dp, bottomStart = 6.dp)
    } else {
        RoundedCornerShape(topEnd = 6.dp, bottomEnd = 6.dp)
    }
    // The pressed flag only switches the fill between gray and light gray; the dark-theme border
    // reuses the fill colour.
    val isPressed = remember { mutableStateOf(false) }
    val color = if (isPressed.value) Color.Gray else Color.LightGray
    val thumbModifier = modifier
        .size(size)
        .clip(shape)
        .background(color)
        .border(1.dp, if (!isSystemInDarkTheme()) Color.DarkGray else color, shape)
        .pointerInput(Unit) {
            // Every way a drag can end, normal or cancelled, clears the pressed look and reports
            // false to the caller.
            detectHorizontalDragGestures(
                onDragStart = {
                    isPressed.value = true
                    onDragStateChange(true)
                },
                onDragEnd = {
                    isPressed.value = false
                    onDragStateChange(false)
                },
                onDragCancel = {
                    isPressed.value = false
                    onDragStateChange(false)
                },
                onHorizontalDrag = { _, dragAmount ->
                    onDrag(dragAmount)
                },
            )
        }
        .pointerInput(Unit) {
            // This runs beside the drag detector so the handle darkens on touch down, before any
            // movement counts as a drag; it does not call onDragStateChange.
            detectTapGestures(
                onPress = {
                    isPressed.value = true
                    try {
                        // A release or a cancelled press clears the pressed state.
                        tryAwaitRelease()
                    } finally {
                        isPressed.value = false
                    }
                }
            )
        }

    // The start handle's icon is turned 180 degrees so the two icons mirror each other.
    Box(thumbModifier, contentAlignment = Alignment.Center) {
        Icon(
            painter = painterResource(2131231148),
            contentDescription = null,
            modifier = Modifier.rotate(if (thumbType == ThumbType.START) 180F else 0F),
            tint = Color.DarkGray,
        )
    }
}

/**
 * Lays out the trim row and turns thumb drags and slider moves into callbacks; it keeps no trim
 * values of its own.
 */
@Composable
fun TrimView(
    enabled: Boolean,
    offset: Float,
    info: TrimConfig,
    windowOffset: Long,
    trimViewParams: TimeRange,
    framesCollection: FramesCollection,
    modifier: Modifier = Modifier,
    onTrimStartChange: (Float) -> Unit,
    onTrimEndChange: (Float) -> Unit,
    onDragStateChange: (Boolean) -> Unit,
    onWindowOffsetChange: (Long) -> Unit,
    onSliderStateChange: (Boolean) -> Unit,
    onScrollStateChange: (Boolean) -> Unit,
) {
    val density = LocalDensity.current
    val isStartPressed = remember { mutableStateOf(false) }
    val isEndPressed = remember { mutableStateOf(false) }
    // This stays 0 until the first layout pass, so every offset and the pixels-per-unit ratio are
    // 0 on the first frame.
    val framesWidthPx = remember { mutableStateOf(0F) }

    val pxPerTimeUnit = remember(framesWidthPx.value, info.windowDuration) {
        framesWidthPx.value / info.windowDuration
    }
    val thumbSize = DpSize(16.dp, 56.dp)
    val thumbWidthPx = with(density) { thumbSize.width.toPx() }
    val indicatorSize = DpSize(2.dp, 56.dp)
    val indicatorWidthPx = with(density) { indicatorSize.width.toPx() }
    // Example: box 364px wide, thumb 32px, so strip 300px; window 10000 gives 0.03 px per unit,
    // and start 2000 puts the start thumb at 60px.
    val startOffsetPx = remember(pxPerTimeUnit, trimViewParams.start) {
        trimViewParams.start * pxPerTimeUnit
    }
    // Continuing the example, duration 5000 gives 7000 * 0.03 + 32 = 242; the added thumb width
    // places the end thumb's left edge at the span's end. With enabled false and offset 0.5 the
    // indicator sits at 32 + 60 + 150 * 0.5 - 2 = 165; with enabled true it stays at 90, the span
    // start.
    val endOffsetPx = remember(pxPerTimeUnit, trimViewParams) {
        (trimViewParams.start + trimViewParams.duration) * pxPerTimeUnit + thumbWidthPx
    }
    // Indicator x position, centred on its own width.
    val indicatorOffsetPx = remember(offset, startOffsetPx, endOffsetPx, enabled) {
        (thumbWidthPx + startOffsetPx +
            (if (!enabled) (endOffsetPx - thumbWidthPx - startOffsetPx) * offset else 0F) -
            indicatorWidthPx / 2).roundToInt()
    }

    Column(modifier) {
        TimeLabels(
            windowOffset,
            trimViewParams,
            Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
        )
        // The size is measured inside the 24dp padding and loses both thumb widths, matching
        // FramesStrip's horizontal padding, so strip coordinates begin one thumb width in.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 8.dp, end = 24.dp)
                .onSizeChanged { framesWidthPx.value = it.width - 2 * thumbWidthPx }
        ) {
            FramesStrip(
                framesCollection,
                info,
                windowOffset,
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = thumbSize.width)
                    .background(Color.DarkGray)
                    .align(Alignment.Center),
                onScrollStateChange,
                onWindowOffsetChange
            )

            // Thumb's pointerInput(Unit) keeps the drag lambdas from the first composition, so
            // they read the offsets through these states rather than captured values.
            val currentStartOffsetPx = rememberUpdatedState(startOffsetPx)
            val currentEndOffsetPx = rememberUpdatedState(endOffsetPx)

            // Example: start 60, drag +15 gives 75, clamped to 0..210 so it cannot pass the end,
            // giving 75 / 300 = 0.25. Either thumb being held keeps the merged drag flag true.
            Thumb(
                thumbType = ThumbType.START,
                size = thumbSize,
                modifier = Modifier.offset { IntOffset(startOffsetPx.roundToInt(), 0) },
                onDrag = { dragAmount ->
                    onTrimStartChange(
                        (currentStartOffsetPx.value + dragAmount)
                            .coerceIn(0F, currentEndOffsetPx.value - thumbWidthPx) / framesWidthPx.value
                    )
                },
                onDragStateChange = { pressed ->
                    isStartPressed.value = pressed
                    onDragStateChange(isStartPressed.value || isEndPressed.value)
                }
            )
            // Example: the end's strip position is 242 - 32 = 210; with no drag, clamping to
            // 60..300 gives 210 / 300 = 0.7, which matches 7000 / 10000.
            Thumb(
                thumbType = ThumbType.END,
                size = thumbSize,
                modifier = Modifier.offset { IntOffset(endOffsetPx.roundToInt(), 0) },
                onDrag = { dragAmount ->
                    onTrimEndChange(
                        (currentEndOffsetPx.value - thumbWidthPx + dragAmount)
                            .coerceIn(currentStartOffsetPx.value, framesWidthPx.value) / framesWidthPx.value
                    )
                },
                onDragStateChange = { pressed ->
                    isEndPressed.value = pressed
                    onDragStateChange(isStartPressed.value || isEndPressed.value)
                }
            )
            // The playback indicator is drawn after the thumbs, so it paints above them.
            Box(
                Modifier
                    .offset { IntOffset(indicatorOffsetPx, 0) }
                    .background(MaterialTheme.colors.secondary)
                    .size(indicatorSize)
            )
        }

        if (info.frameCount > 6) {
            // Example: video 60000 and window 10000 with window offset 25000 gives 0.5; moving the
            // slider to 0.5 sends back 25000.
            val windowOffsetFraction = remember(windowOffset) {
                windowOffset.toFloat() / (info.videoDurationMs - info.windowDuration)
            }
            // Each value change reports the slider as active, and onValueChangeFinished clears it.
            Slider(
                value = windowOffsetFraction,
                onValueChange = { value ->
                    onSliderStateChange(true)
                    onWindowOffsetChange((value * (info.videoDurationMs - info.windowDuration)).roundToLong())
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 24.dp),
                onValueChangeFinished = { onSliderStateChange(false) },
            )
        } else {
            // Keeps the bottom spacing close to the slider row's when no slider is shown.
            Spacer(Modifier.padding(bottom = 32.dp))
        }
    }
}

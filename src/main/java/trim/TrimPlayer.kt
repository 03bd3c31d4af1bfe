/*
 * Lays out the trim screen: the video player and the trim view sit side by side in landscape and
 * are stacked, with a divider between them, in portrait. One remembered touch flag links the two.
 * The trim view's drag, slider and scroll callbacks each set it, the player pauses while it is
 * true, and each release calls onTouchFinished before the flag is cleared. Trim edge and window
 * offset changes go straight to the caller, and fraction reaches the trim view as its offset.
 */
package trim

import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import app.trim.FramesCollection
import app.trim.TimeRange
import app.trim.TrimConfig

@Composable
fun TrimPlayer(
    player: Player,
    fraction: Float,
    info: TrimConfig,
    windowOffset: Long,
    trimViewParams: TimeRange,
    framesCollection: FramesCollection,
    modifier: Modifier = Modifier,
    onTrimStartChange: (Float) -> Unit,
    onTrimEndChange: (Float) -> Unit,
    onWindowOffsetChange: (Long) -> Unit,
    onTouchFinished: () -> Unit
) {
    // One flag is shared by the video player and the trim view, so both see the same touch state
    // whichever gesture sets it.
    val isTouching = remember { mutableStateOf(false) }
    // Read from the composition local, so a configuration change recomposes this function with the
    // new value.
    val configuration = LocalConfiguration.current
    // Recomputed only when the configuration changes, so rotating the device switches the layout.
    val isLandscape = remember(configuration) {
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    // In landscape the player takes the left half and the trim view fills the rest. In portrait
    // the player takes the height left above the divider.
    if (isLandscape) {
        Row(modifier = modifier) {
            // Takes half the row's width and its full height; the trim view's weight(1f) then
            // takes the other half.
            Box(
                modifier = Modifier.fillMaxWidth(0.5f).fillMaxHeight(1f),
                contentAlignment = Alignment.Center
            ) {
                // The flag is passed as a plain Boolean, so the player's effect restarts whenever
                // it flips and sets playWhenReady to its inverse.
                TrimVideoPlayer(player, isTouching.value, Modifier.fillMaxSize())
            }
            // All three state callbacks write the same flag, so whichever reports last decides its
            // value. For example, a drag ending while a scroll is still active sets it to false.
            TrimView(
                enabled = isTouching.value,
                offset = fraction,
                info = info,
                windowOffset = windowOffset,
                trimViewParams = trimViewParams,
                framesCollection = framesCollection,
                modifier = Modifier.weight(1f).systemGestureExclusion().align(Alignment.CenterVertically),
                onTrimStartChange = onTrimStartChange,
                onTrimEndChange = onTrimEndChange,
                onDragStateChange = { value -> if (!value) onTouchFinished(); isTouching.value = value },
                onWindowOffsetChange = onWindowOffsetChange,
                onSliderStateChange = { value -> if (!value) onTouchFinished(); isTouching.value = value },
                onScrollStateChange = { value -> if (!value) onTouchFinished(); isTouching.value = value }
            )
        }
    } else {
        Column(modifier = modifier) {
            // weight(1f) lets the player take the height the trim view below does not use, with
            // 16dp of space above and below it.
            Box(
                modifier = Modifier.fillMaxWidth(1f).weight(1f).padding(vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                TrimVideoPlayer(player, isTouching.value, Modifier.fillMaxSize())
            }
            Divider(
                modifier = Modifier.fillMaxWidth(1f),
            )
            // systemGestureExclusion keeps the system's edge gestures, such as back, from taking
            // drags that start over the trim view.
            TrimView(
                enabled = isTouching.value,
                offset = fraction,
                info = info,
                windowOffset = windowOffset,
                trimViewParams = trimViewParams,
                framesCollection = framesCollection,
                modifier = Modifier.fillMaxWidth(1f).systemGestureExclusion(),
                onTrimStartChange = onTrimStartChange,
                onTrimEndChange = onTrimEndChange,
                onDragStateChange = { value -> if (!value) onTouchFinished(); isTouching.value = value },
                onWindowOffsetChange = onWindowOffsetChange,
                onSliderStateChange = { value -> if (!value) onTouchFinished(); isTouching.value = value },
                onScrollStateChange = { value -> if (!value) onTouchFinished(); isTouching.value = value }
            )
        }
    }
}

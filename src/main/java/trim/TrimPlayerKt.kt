package trim

import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.n_2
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
import trimmodel.TrimInfo
import trimmodel.TrimViewParams

@Composable
fun TrimPlayer(
    player: Player,
    fraction: Float,
    info: TrimInfo,
    windowOffset: Long,
    trimViewParams: TrimViewParams,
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
    val configuration = LocalConfiguration.current
    // Recomputed only when the configuration changes, so rotating the device switches the layout.
    val isLandscape = remember(configuration) {
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    // In landscape the player takes the left half and the trim view fills the rest. In portrait
    // the player takes the height left above the divider.
    if (isLandscape) {
        Row(modifier = modifier) {
            Box(
                modifier = Modifier.fillMaxWidth(0.5f).fillMaxHeight(1f),
                contentAlignment = Alignment.Center
            ) {
                TrimVideoPlayer(player, isTouching.value, Modifier.fillMaxSize())
            }
            TrimView(
                isTouching = isTouching.value,
                fraction = fraction,
                info = info,
                windowOffset = windowOffset,
                trimViewParams = trimViewParams,
                framesCollection = framesCollection,
                modifier = n_2.a(Modifier.weight(1f)).align(Alignment.CenterVertically),
                onTrimStartChange = onTrimStartChange,
                onTrimEndChange = onTrimEndChange,
                dragTrimStart = { value -> if (!value) onTouchFinished(); isTouching.value = value },
                onWindowOffsetChange = onWindowOffsetChange,
                dragTrimEnd = { value -> if (!value) onTouchFinished(); isTouching.value = value },
                seekInCurrentWindow = { value -> if (!value) onTouchFinished(); isTouching.value = value }
            )
        }
    } else {
        Column(modifier = modifier) {
            Box(
                modifier = Modifier.fillMaxWidth(1f).weight(1f).padding(vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                TrimVideoPlayer(player, isTouching.value, Modifier.fillMaxSize())
            }
            Divider(
                modifier = Modifier.fillMaxWidth(1f),
            )
            TrimView(
                isTouching = isTouching.value,
                fraction = fraction,
                info = info,
                windowOffset = windowOffset,
                trimViewParams = trimViewParams,
                framesCollection = framesCollection,
                modifier = n_2.a(Modifier.fillMaxWidth(1f)),
                onTrimStartChange = onTrimStartChange,
                onTrimEndChange = onTrimEndChange,
                dragTrimStart = { value -> if (!value) onTouchFinished(); isTouching.value = value },
                onWindowOffsetChange = onWindowOffsetChange,
                dragTrimEnd = { value -> if (!value) onTouchFinished(); isTouching.value = value },
                seekInCurrentWindow = { value -> if (!value) onTouchFinished(); isTouching.value = value }
            )
        }
    }
}

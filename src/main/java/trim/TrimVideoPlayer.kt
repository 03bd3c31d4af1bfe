package trim

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

/**
 * Shows the player's video without controls. Playback pauses while the trim view is being
 * touched and goes on once it is released.
 */
@Composable
fun TrimVideoPlayer(player: Player, isTouching: Boolean, modifier: Modifier = Modifier) {
    LaunchedEffect(player, isTouching) {
        player.playWhenReady = !isTouching
    }
    AndroidView(
        factory = { context ->
            PlayerView(context).apply {
                useController = false
                this.player = player
            }
        },
        modifier = modifier,
        onRelease = { it.player = null },
    )
}

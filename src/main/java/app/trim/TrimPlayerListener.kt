/*
 * Turns Media3 player event batches into progress refreshes on the trim view model, so its
 * progress tracks changes in playback state and position.
 */
package app.trim

import androidx.media3.common.Player

import com.dalvavel.giftovideo.ui.trim.TrimVideoViewModel

internal class TrimPlayerListener(private val viewModel: TrimVideoViewModel) : Player.Listener {
    override fun onEvents(player: Player, events: Player.Events) {
        if (events.containsAny(
                Player.EVENT_PLAYBACK_STATE_CHANGED,
                Player.EVENT_PLAY_WHEN_READY_CHANGED,
                Player.EVENT_IS_PLAYING_CHANGED,
            )
        ) {
            viewModel.updateProgress()
        }

        // A jump in position or a change of timeline also moves progress. If a batch has events
        // from both groups, updateProgress runs twice.
        if (events.containsAny(
                Player.EVENT_POSITION_DISCONTINUITY,
                Player.EVENT_TIMELINE_CHANGED,
            )
        ) {
            viewModel.updateProgress()
        }
    }
}

/*
 * Rebuilds the player's media item so playback is clipped to the selected range, offset by the
 * playback position. It is invoked as a plain function. The clip is computed from the view model's
 * playbackPosition and selectedRange. It is stored in clippingInfo and pushed to the player only
 * when it differs from the stored one.
 */
package com.dalvavel.giftovideo.ui.trim

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import logging.Logger
import com.dalvavel.giftovideo.codec.ClippingInfo

class ClippingUpdater(private val fragment: TrimVideoFragment) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            val trimVideoViewModel = trimVideoViewModel
            // Example: position 500, range start 2000 and duration 3000 give startMs 2500 and
            // endMs 5500.
            val startMs = trimVideoViewModel.playbackPosition.value + trimVideoViewModel.getSelectedRange().start
            val endMs = trimVideoViewModel.getSelectedRange().duration + startMs
            // A start at or before 0 and an end at or past the video's duration become null,
            // meaning that side is not clipped.
            val newInfo = ClippingInfo(
                if (startMs <= 0L) null else startMs,
                if (endMs >= trimVideoViewModel.trimConfig.videoDurationMs) null else endMs
            )

            // Skipping equal values matters because setMediaItem replaces the player's item and
            // resets its position.
            if (trimVideoViewModel.clippingInfo != newInfo) {
                Logger.d("updateMediaItemClippingConfiguration: ${trimVideoViewModel.clippingInfo} => $newInfo")

                trimVideoViewModel.clippingInfo = newInfo

                val player = trimVideoViewModel.player
                // The `!!` throws if the player has no current item, so the view model's init must
                // have set one first.
                val builder = player.currentMediaItem!!.buildUpon()
                trimVideoViewModel.clippingInfo
                    .takeIf { !it.isEmpty() }
                    ?.let {
                        builder.setClippingConfiguration(
                            MediaItem.ClippingConfiguration.Builder()
                                .setStartPositionMs(it.startPositionMs ?: 0)
                                .setEndPositionMs(it.endPositionMs ?: C.TIME_END_OF_SOURCE)
                                .setStartsAtKeyFrame(true)
                                .build()
                        )
                    }
                player.setMediaItem(builder.build())
            }
        }
    }
}

package com.dalvavel.giftovideo.ui.edit

import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditConfig
import com.dalvavel.giftovideo.codec.EditFrame
import app.calverel.EditTool
import app.media.codec.PlayDirection
import kotlinx.collections.immutable.ImmutableList
import kotlin.math.roundToLong

sealed class CalveRelUiState {
    object Empty : CalveRelUiState()
    object Error : CalveRelUiState()
    data class Loading(val progress: Float) : CalveRelUiState()
    data class Content(
        val width: Int,
        val height: Int,
        val inputData: ConvertInputData,
        val framePaths: ImmutableList<EditFrame>,
        val inputDurationMs: Long,
        val isPlaying: Boolean = true,
        val minSpeedRange: Float = 0.2f,
        val playbackSpeedDefault: Float,
        val editConfig: EditConfig,
        val isSaveDialogVisible: Boolean = false,
        val isGifPreviewSupported: Boolean,
        val isDiscardChangesDialogVisible: Boolean = false,
        val bottomMenuItem: EditTool? = null,
    ) : CalveRelUiState() {
        /**
         * Example: durationMs 2000 at speed 0.5 in ORIGINAL_REVERSED gives 2000 / 0.5 × 2 = 8000,
         * since a combined direction holds both passes.
         */
        val playbackDuration: Long
            get() {
                // Combined directions play the frames twice
                val playCount = when (editConfig.playDirection) {
                    PlayDirection.ORIGINAL,
                    PlayDirection.REVERSED,
                    -> 1

                    else -> 2
                }
                // Speed divides each frame's delay, as in the rendered video, so it divides the
                // duration too.
                return (inputDurationMs / editConfig.speed * playCount).roundToLong()
            }
    }
}

package com.dalvavel.giftovideo.ui.edit

import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditConfig
import com.dalvavel.giftovideo.codec.EditFrame
import app.calverel.EditTool
import app.media.codec.PlayDirection

sealed class CalveRelUiState {
    object Empty : CalveRelUiState()
    object Error : CalveRelUiState()
    data class Loading(val progress: Float) : CalveRelUiState()
    data class Content(
        val renderWidth: Int,
        val renderHeight: Int,
        val inputData: ConvertInputData,
        val frames: Eb.a_2<EditFrame>,
        val durationMs: Long,
        val isPlaying: Boolean = true,
        val minSpeedRange: Float = 0.2f,
        val maxSpeedRange: Float,
        val editConfig: EditConfig,
        val isSaveDialogVisible: Boolean = false,
        val isConvertToGifAvailable: Boolean,
        val isDiscardChangesDialogVisible: Boolean = false,
        val bottomMenuItem: EditTool? = null,
    ) : CalveRelUiState() {
        /**
         * Example: durationMs 2000 at speed 0.5 in ORIGINAL_REVERSED gives 2000 × 0.5 × 2 = 2000,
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
                // durationMs times speed is a floating-point product, so it goes through m0 to
                // come back as the Long result.
                return e0.a0_2.m0(durationMs * editConfig.speed * playCount)
            }
    }
}

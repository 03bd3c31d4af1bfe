/*
 * Defines the two navigation results the edit screen emits: open conversion with input and config,
 * or go back.
 */
package com.dalvavel.giftovideo.ui.edit

import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertInputData

sealed class CalveRelEvent {
    data class OpenConvertScreen(
        val inputData: ConvertInputData,
        val convertConfig: ConvertConfig,
    ) : CalveRelEvent()

    object NavigateBack : CalveRelEvent()
}

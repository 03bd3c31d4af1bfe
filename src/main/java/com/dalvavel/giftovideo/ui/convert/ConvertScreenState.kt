/*
 * Models the conversion screen as Idle, which holds a finished ConvertResult, or Converting, which
 * holds dialog and navigation flags.
 */
package com.dalvavel.giftovideo.ui.convert

import app.media.codec.ConvertResult

sealed class ConvertScreenState {
    abstract val isPickVideoAction: Boolean

    data class Idle(
        val result: ConvertResult,
        override val isPickVideoAction: Boolean,
    ) : ConvertScreenState()

    /**
     * Every flag defaults to false, so Converting() means no dialog is shown and no home
     * navigation is requested.
     */
    data class Converting(
        override val isPickVideoAction: Boolean = false,
        val isConvertErrorDialogVisible: Boolean = false,
        val isConvertCancelDialogVisible: Boolean = false,
        val goHome: Boolean = false,
    ) : ConvertScreenState()
}

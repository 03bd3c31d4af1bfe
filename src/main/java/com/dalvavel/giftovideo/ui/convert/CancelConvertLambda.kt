package com.dalvavel.giftovideo.ui.convert

import kotlin.jvm.functions.Function0

private class CancelConvertLambda(private val fragment: GifConvertFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel().run {
            // Cancels only while Converting, because Idle is set when the job finishes.
            if (state.value is ConvertState2.Converting) {
                convertJob?.cancel()
            }
        }
    }
}

/*
 * Cancels the running conversion job when invoked, but only while the screen state is still
 * Converting.
 */
package com.dalvavel.giftovideo.ui.convert


internal class CancelConvertLambda(private val fragment: GifConvertFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel().run {
            if (state.value is ConvertScreenState.Converting) {
                convertJob?.cancel()
            }
        }
    }
}

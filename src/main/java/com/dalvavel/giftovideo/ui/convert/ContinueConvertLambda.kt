/*
 * Hides the cancel dialog and leaves the conversion job running.
 */
package com.dalvavel.giftovideo.ui.convert


internal class ContinueConvertLambda(private val fragment: GifConvertFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel().resetState()
    }
}

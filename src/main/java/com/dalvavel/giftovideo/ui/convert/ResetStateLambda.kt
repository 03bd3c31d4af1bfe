/*
 * Clears the cancel dialog flag in a Converting state; the conversion keeps running.
 */
package com.dalvavel.giftovideo.ui.convert


internal class ResetStateLambda(private val fragment: GifConvertFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel().resetState()
    }
}

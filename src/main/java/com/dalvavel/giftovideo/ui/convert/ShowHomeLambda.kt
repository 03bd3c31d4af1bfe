/*
 * Asks the fragment's home view model to open the home screen.
 */
package com.dalvavel.giftovideo.ui.convert


internal class ShowHomeLambda(private val fragment: GifConvertFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.homeViewModel.openHome()
    }
}

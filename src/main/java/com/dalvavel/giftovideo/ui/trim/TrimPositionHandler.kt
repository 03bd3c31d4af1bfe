/*
 * Copies each reported position, unchanged, into the view model's playbackPosition state, which
 * ClippingUpdater adds to the range start.
 */
package com.dalvavel.giftovideo.ui.trim

class TrimPositionHandler(private val fragment: TrimVideoFragment) : (Long) -> Unit {
    override fun invoke(position: Long) {
        with(fragment) {
            trimVideoViewModel.playbackPosition.value = position
        }
    }
}

/*
 * Refresh action that only clears the error dialog flag in the view model.
 */
package com.dalvavel.giftovideo.ui.select

class VideoRefreshHandler(
    private val fragment: VideoSelectorFragment
) : () -> Unit {
    override fun invoke() {
        fragment.videoViewModel.hideErrorDialog()
    }
}

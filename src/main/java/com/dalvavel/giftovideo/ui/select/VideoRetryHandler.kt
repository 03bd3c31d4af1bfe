/*
 * Retry action that, like the refresh action, only hides the error dialog.
 */
package com.dalvavel.giftovideo.ui.select

class VideoRetryHandler(
    private val fragment: VideoSelectorFragment
) : () -> Unit {
    override fun invoke() {
        fragment.videoViewModel.hideErrorDialog()
    }
}

/*
 * Navigation targets emitted after a video tap. Both carry the uri and its parsed VideoInfo and
 * differ only in the destination screen.
 */
package com.dalvavel.giftovideo.ui.select

import android.net.Uri
import com.dalvavel.giftovideo.media.VideoInfo

sealed class VideoNavigationEvent {
    data class NavigateTrimVideo(
        val uri: Uri,
        val videoInfo: VideoInfo
    ) : VideoNavigationEvent()

    data class NavigateEdit(
        val uri: Uri,
        val videoInfo: VideoInfo
    ) : VideoNavigationEvent()
}

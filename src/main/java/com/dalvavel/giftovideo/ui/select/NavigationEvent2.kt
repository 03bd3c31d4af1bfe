package com.dalvavel.giftovideo.ui.select

import android.net.Uri
import com.dalvavel.giftovideo.media.VideoInfo

/**
 * Where a picked video goes next. Both carry the parsed metadata.
 */
sealed class NavigationEvent2 {
    data class NavigateTrimVideo(
        val uri: Uri,
        val videoInfo: VideoInfo
    ) : NavigationEvent2()

    data class NavigateEdit(
        val uri: Uri,
        val videoInfo: VideoInfo
    ) : NavigationEvent2()
}

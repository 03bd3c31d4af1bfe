/*
 * Events the trim screen emits. NavigateEdit, its one subclass, carries the video's Uri, its
 * VideoInfo and the chosen ClippingInfo.
 */
package com.dalvavel.giftovideo.ui.trim

import android.net.Uri
import com.dalvavel.giftovideo.codec.ClippingInfo
import com.dalvavel.giftovideo.media.VideoInfo

sealed class TrimEvent {
    data class NavigateEdit(
        val uri: Uri,
        val videoInfo: VideoInfo,
        val clippingInfo: ClippingInfo,
    ) : TrimEvent()
}

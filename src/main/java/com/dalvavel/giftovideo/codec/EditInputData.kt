/*
 * Models the sources an edit can start from: a GIF path, selfie sticker frames, picked image URIs,
 * or a video with its info and clipping range.
 */
package com.dalvavel.giftovideo.codec

import android.net.Uri
import android.os.Parcelable
import com.dalvavel.giftovideo.media.VideoInfo
import com.dalvavel.giftovideo.ui.camera.SelfieStickerFramesData
import kotlinx.parcelize.Parcelize

/**
 * Because the class is sealed, a when over these four cases can be exhaustive.
 */
@Parcelize
sealed class EditInputData : Parcelable {

    @Parcelize
    data class Gif(
        val gifPath: String,
    ) : EditInputData()

    @Parcelize
    data class SelfieSticker(
        val framesData: SelfieStickerFramesData,
    ) : EditInputData()

    @Parcelize
    data class Images(
        val uris: List<Uri>,
    ) : EditInputData()

    @Parcelize
    data class Video(
        val uri: Uri,
        val videoInfo: VideoInfo,
        val clippingInfo: ClippingInfo,
    ) : EditInputData()

}

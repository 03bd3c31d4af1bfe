package com.dalvavel.giftovideo.ui.home

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RemoteItemModel(
    val type: Int,
    val id: String,
    val originalGifUrl: String,
    val previewGifUrl: String?,
    val thumbnailUrl: String?,
    override val title: String?,
) : ItemModel, Parcelable {

    /**
     * Lists animate the preview GIF, not originalGifUrl; either image value may be null.
     */
    override val animatedImage: String?
        get() = previewGifUrl

    override val staticImage: String?
        get() = thumbnailUrl
}

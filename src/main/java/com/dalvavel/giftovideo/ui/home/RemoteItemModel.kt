/*
 * Carries a remote GIF result in parcelable form and maps it onto ItemModel and Item, with the
 * preview GIF as the animated image and the thumbnail as the static one.
 */
package com.dalvavel.giftovideo.ui.home

import android.os.Parcelable
import com.dalvavel.giftovideo.Item
import kotlinx.parcelize.Parcelize

@Parcelize
data class RemoteItemModel(
    val type: Int,
    val id: String,
    val originalGifUrl: String,
    override val previewGifUrl: String?,
    val thumbnailUrl: String?,
    override val title: String?,
) : ItemModel, Item, Parcelable {

    override val uniqueId: String
        get() = id

    /**
     * Falls back to the original GIF URL when there is no thumbnail, so this is never null.
     */
    override val thumbnailUri: String
        get() = thumbnailUrl ?: originalGifUrl

    override val animatedImage: String?
        get() = previewGifUrl

    override val staticImage: String?
        get() = thumbnailUrl
}

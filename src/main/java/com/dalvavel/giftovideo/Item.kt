/*
 * Parcelable list entry whose ItemModel images come from its own fields: the still image is the
 * thumbnail, and the animation is the preview GIF, which is null by default.
 */
package com.dalvavel.giftovideo

import android.os.Parcelable
import androidx.annotation.Keep
import com.dalvavel.giftovideo.ui.home.ItemModel

@Keep
interface Item : ItemModel, Parcelable {

    val uniqueId: String

    override val title: String?

    val thumbnailUri: String

    val previewGifUrl: String?
        get() = null

    override val staticImage: String?
        get() = thumbnailUri

    override val animatedImage: String?
        get() = previewGifUrl
}

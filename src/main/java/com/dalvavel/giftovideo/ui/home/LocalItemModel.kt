/*
 * Wraps a local media record so it can be shown through the ItemModel and Item contracts, reusing
 * its one uri string as thumbnail, animated and static image.
 */
package com.dalvavel.giftovideo.ui.home

import android.net.Uri
import android.os.Parcelable
import com.dalvavel.giftovideo.Item
import kotlinx.parcelize.Parcelize

@Parcelize
data class LocalItemModel(
    val id: Long,
    val uri: Uri?,
    val mimeType: String?,
    val path: String?,
    val bucketId: Long?,
) : ItemModel, Item, Parcelable {

    override val uniqueId: String
        get() = id.toString()

    /**
     * A null uri gives an empty string here because this property is non-null.
     */
    override val thumbnailUri: String
        get() = uri?.toString().orEmpty()

    override val animatedImage: String?
        get() = uri?.toString()

    override val staticImage: String?
        get() = uri?.toString()

    override val title: String?
        get() = null
}

package com.dalvavel.giftovideo.ui.home

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import app.selector.Identifiable

/**
 * Image values come from uri, so both are null when uri is null; title is always null.
 */
@Parcelize
data class LocalItemModel(
    override val id: Long,
    val uri: Uri?,
    val mimeType: String?,
    val path: String?,
    val bucketId: Long?,
) : ItemModel, Identifiable, Parcelable {

    override val animatedImage: String?
        get() = uri?.toString()

    override val staticImage: String?
        get() = uri?.toString()

    override val title: String?
        get() = null
}

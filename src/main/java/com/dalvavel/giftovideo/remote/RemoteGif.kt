package com.dalvavel.giftovideo.remote

import com.dalvavel.giftovideo.Item
import kotlinx.parcelize.Parcelize

/** A GIF of an online service: its preview and the address of the GIF itself. */
@Parcelize
data class RemoteGif(
    override val uniqueId: String,
    override val title: String,
    override val thumbnailUri: String,
    override val previewGifUrl: String?,
    val url: String,
) : Item

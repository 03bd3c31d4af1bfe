package com.dalvavel.giftovideo.local

import com.dalvavel.giftovideo.Item
import java.io.File
import kotlinx.parcelize.Parcelize

/** A GIF on the device, by its media store id and its file's path. */
@Parcelize
data class LocalItem(val id: Long, val path: String) : Item {

    override val uniqueId: String
        get() = "local_$id"

    override val title: String
        get() = File(path).name

    override val thumbnailUri: String
        get() = File(path).toURI().toString()
}

package com.dalvavel.giftovideo

/** One media store entry: its id and the path of its file. */
data class MediaRecord(@JvmField val id: Long, @JvmField val path: String?)

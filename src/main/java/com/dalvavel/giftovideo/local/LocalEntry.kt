package com.dalvavel.giftovideo.local

/** One media store entry of the device's media: its id and the path of its file. */
data class LocalEntry(val id: Long, val path: String)

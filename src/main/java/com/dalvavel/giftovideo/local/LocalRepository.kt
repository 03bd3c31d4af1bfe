package com.dalvavel.giftovideo.local

import app.media.GetMediaItemsAction
import app.media.MediaQueryHelper
import app.media.MediaStoreHelper
import kotlinx.coroutines.runBlocking

/**
 * The older grid fragment's store of the device's media: the media store, through the app's media
 * repository. Its calls block, so they run off the main thread.
 */
class LocalRepository(private val media: MediaStoreHelper) {

    fun getByMimeType(mimeType: String): List<LocalEntry> = runBlocking {
        GetMediaItemsAction(media.mediaQueryHelper, MediaQueryHelper.IMAGES_URI, "mime_type=?", arrayOf(mimeType), null)
            .invoke()
            .map { LocalEntry(it.id, it.path) }
    }

    /** Removes the entry and with it its file; returns the number of entries removed. */
    fun delete(id: Long): Int = runBlocking { media.deleteById(id) }
}

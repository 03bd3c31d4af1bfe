package com.dalvavel.giftovideo

import app.media.GetMediaItemsAction
import app.media.MediaQueryHelper
import app.media.MediaStoreHelper
import kotlinx.coroutines.runBlocking

/**
 * The older grid's store of the device's media: the media store, read and changed through the app's
 * media repository. Its calls block, so they run off the main thread.
 */
class MediaDatabase(private val media: MediaStoreHelper) {

    /** The images of the given mime type that the media store holds. */
    fun getRecords(mimeType: String): List<MediaRecord> = runBlocking {
        GetMediaItemsAction(media.mediaQueryHelper, MediaQueryHelper.IMAGES_URI, "mime_type=?", arrayOf(mimeType), null)
            .invoke()
            .map { MediaRecord(it.id, it.path) }
    }

    /** Removes the image's entry and with it its file; returns the number of entries removed. */
    fun delete(id: Long): Int = runBlocking { media.deleteById(id) }
}

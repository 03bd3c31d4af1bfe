package com.dalvavel.giftovideo.local

import com.dalvavel.giftovideo.MediaDatabase

/**
 * The older grid fragment's store of the device's media: the older grid's [MediaDatabase], with
 * its entries as [LocalEntry]. Its calls block, so they run off the main thread.
 */
class LocalRepository(private val store: MediaDatabase) {

    fun getByMimeType(mimeType: String): List<LocalEntry> =
        store.getRecords(mimeType).mapNotNull { record -> record.path?.let { LocalEntry(record.id, it) } }

    /** Removes the entry and with it its file; returns the number of entries removed. */
    fun delete(id: Long): Int = store.delete(id)
}

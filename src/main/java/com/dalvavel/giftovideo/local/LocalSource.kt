package com.dalvavel.giftovideo.local

import com.dalvavel.giftovideo.Item
import com.dalvavel.giftovideo.remote.CoroutineGifSource
import kotlinx.coroutines.CoroutineScope

/** The GIFs on the device, all on the first page. */
class LocalSource(private val repository: LocalRepository, scope: CoroutineScope) : CoroutineGifSource(scope) {

    override suspend fun loadItems(page: Int): List<Item> =
        if (page != 1) emptyList() else repository.getByMimeType("image/gif").map { LocalItem(it.id, it.path) }
}

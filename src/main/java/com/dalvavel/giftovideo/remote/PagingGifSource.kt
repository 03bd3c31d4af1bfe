package com.dalvavel.giftovideo.remote

import androidx.paging.PagingSource
import app.reddit.net.RemoteItem
import com.dalvavel.giftovideo.Item
import kotlinx.coroutines.CoroutineScope

/**
 * A [CoroutineGifSource] over one of the app's paging sources for an online service: page n loads
 * with the key that page n - 1 gave.
 */
abstract class PagingGifSource<K : Any>(private val prefix: String, scope: CoroutineScope) : CoroutineGifSource(scope) {

    private val pageKeys = PageKeys<K>()

    /** The paging source to load from, or null while there is nothing to load (e.g. no query). */
    protected abstract fun createPagingSource(): PagingSource<K, RemoteItem>?

    override suspend fun loadItems(page: Int): List<Item> {
        val pagingSource = createPagingSource() ?: return emptyList()
        return pageKeys.load(pagingSource, page).map {
            val gif = it.gifItem
            RemoteGif(prefix + gif.id, gif.title.orEmpty(), gif.thumbnailUrl ?: gif.previewGifUrl ?: gif.originalGifUrl,
                gif.previewGifUrl, gif.originalGifUrl)
        }
    }

    override fun onReset() {
        pageKeys.clear()
    }
}

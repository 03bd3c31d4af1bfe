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

    private val keys = HashMap<Int, K>()

    /** The paging source to load from, or null while there is nothing to load (e.g. no query). */
    protected abstract fun createPagingSource(): PagingSource<K, RemoteItem>?

    override suspend fun loadItems(page: Int): List<Item> {
        val pagingSource = createPagingSource() ?: return emptyList()
        val params = if (page == 1) {
            PagingSource.LoadParams.Refresh<K>(null, PAGE_SIZE, false)
        } else {
            PagingSource.LoadParams.Append(keys[page] ?: return emptyList(), PAGE_SIZE, false)
        }
        return when (val result = pagingSource.load(params)) {
            is PagingSource.LoadResult.Page -> {
                result.nextKey?.let { keys[page + 1] = it }
                result.data.map {
                    val gif = it.gifItem
                    RemoteGif(prefix + gif.id, gif.title.orEmpty(), gif.thumbnailUrl ?: gif.previewGifUrl ?: gif.originalGifUrl,
                        gif.previewGifUrl, gif.originalGifUrl)
                }
            }
            is PagingSource.LoadResult.Error -> throw result.throwable
            is PagingSource.LoadResult.Invalid -> emptyList()
        }
    }

    override fun onReset() {
        keys.clear()
    }

    private companion object {
        const val PAGE_SIZE = 25
    }
}

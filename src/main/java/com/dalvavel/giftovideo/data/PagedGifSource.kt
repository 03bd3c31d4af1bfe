package com.dalvavel.giftovideo.data

import android.os.Handler
import androidx.paging.PagingSource
import app.reddit.net.RemoteItem
import com.dalvavel.giftovideo.model.DownloadItem
import kotlinx.coroutines.runBlocking

/**
 * A [GifSource] over one of the app's paging sources for an online service: page n loads with the
 * key that page n - 1 gave, and each result becomes a [DownloadItem].
 */
abstract class PagedGifSource<K : Any>(bgHandler: Handler, uiHandler: Handler) : GifSource(bgHandler, uiHandler) {

    /** The key of each page that can load next; page 1 loads with none. */
    private val keys = HashMap<Int, K?>()

    /** The paging source to load from, or null while there is nothing to load (e.g. no query). */
    protected abstract fun createPagingSource(): PagingSource<K, RemoteItem>?

    override fun loadPage(page: Int): List<GifItem> {
        val pagingSource = createPagingSource() ?: return emptyList()
        if (page != 1 && !keys.containsKey(page)) return emptyList()
        val key = keys[page]
        val params = if (page == 1) {
            PagingSource.LoadParams.Refresh<K>(null, PAGE_SIZE, false)
        } else {
            PagingSource.LoadParams.Append(key!!, PAGE_SIZE, false)
        }
        return when (val result = runBlocking { pagingSource.load(params) }) {
            is PagingSource.LoadResult.Page -> {
                result.nextKey?.let { keys[page + 1] = it }
                result.data.map {
                    DownloadItem(it.gifItem.id, it.gifItem.title, it.gifItem.originalGifUrl,
                        it.gifItem.thumbnailUrl ?: it.gifItem.previewGifUrl)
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

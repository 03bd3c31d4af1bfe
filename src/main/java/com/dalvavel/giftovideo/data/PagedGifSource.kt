package com.dalvavel.giftovideo.data

import android.os.Handler
import androidx.paging.PagingSource
import app.reddit.net.RemoteItem
import com.dalvavel.giftovideo.model.DownloadItem
import com.dalvavel.giftovideo.remote.PageKeys
import kotlinx.coroutines.runBlocking

/**
 * A [GifSource] over one of the app's paging sources for an online service: page n loads with the
 * key that page n - 1 gave, and each result becomes a [DownloadItem].
 */
abstract class PagedGifSource<K : Any>(bgHandler: Handler, uiHandler: Handler) : GifSource(bgHandler, uiHandler) {

    private val pageKeys = PageKeys<K>()

    /** The paging source to load from, or null while there is nothing to load (e.g. no query). */
    protected abstract fun createPagingSource(): PagingSource<K, RemoteItem>?

    override fun loadPage(page: Int): List<GifItem> {
        val pagingSource = createPagingSource() ?: return emptyList()
        return runBlocking { pageKeys.load(pagingSource, page) }.map {
            DownloadItem(it.gifItem.id, it.gifItem.title, it.gifItem.originalGifUrl,
                it.gifItem.thumbnailUrl ?: it.gifItem.previewGifUrl)
        }
    }

    override fun onReset() {
        pageKeys.clear()
    }
}

package com.dalvavel.giftovideo.remote

import androidx.paging.PagingSource
import app.reddit.net.RemoteItem

/**
 * Loads pages of one of the app's paging sources for an online service by their number, as the
 * older screens' GIF sources ask for them: page n loads with the key that page n - 1 gave, so a
 * page whose key is not known yet loads nothing.
 */
class PageKeys<K : Any> {

    private val keys = HashMap<Int, K>()

    suspend fun load(pagingSource: PagingSource<K, RemoteItem>, page: Int): List<RemoteItem> {
        val params = if (page == 1) {
            PagingSource.LoadParams.Refresh<K>(null, PAGE_SIZE, false)
        } else {
            PagingSource.LoadParams.Append(keys[page] ?: return emptyList(), PAGE_SIZE, false)
        }
        return when (val result = pagingSource.load(params)) {
            is PagingSource.LoadResult.Page -> {
                result.nextKey?.let { keys[page + 1] = it }
                result.data
            }
            is PagingSource.LoadResult.Error -> throw result.throwable
            is PagingSource.LoadResult.Invalid -> emptyList()
        }
    }

    fun clear() {
        keys.clear()
    }

    private companion object {
        const val PAGE_SIZE = 25
    }
}

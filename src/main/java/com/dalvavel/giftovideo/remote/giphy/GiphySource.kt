package com.dalvavel.giftovideo.remote.giphy

import app.giphy.GiphyRepository
import app.giphy.GiphySearchPagingSource
import com.dalvavel.giftovideo.remote.PagingGifSource
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/** Giphy's results for the query set last, in the user's language; none before one is set. */
class GiphySource(
    private val repository: GiphyRepository,
    private val locale: Locale,
    scope: CoroutineScope,
) : PagingGifSource<Int>("giphy_", scope) {

    private var query: String? = null

    fun setQuery(query: String) {
        this.query = query
    }

    override fun createPagingSource() = query?.let { GiphySearchPagingSource(repository, it, locale.language) }
}

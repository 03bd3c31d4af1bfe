package com.dalvavel.giftovideo.remote.giphy

import android.os.Handler
import app.giphy.GiphyRepository
import app.giphy.GiphySearchPagingSource
import com.dalvavel.giftovideo.data.PagedGifSource
import java.util.Locale

/** Giphy's results for the query last searched, in the user's language; none before a search. */
class GiphyGifSource(
    private val repository: GiphyRepository,
    bgHandler: Handler,
    uiHandler: Handler,
    private val locale: Locale,
) : PagedGifSource<Int>(bgHandler, uiHandler) {

    @Volatile
    private var query: String? = null

    fun search(query: String) {
        this.query = query
    }

    override fun createPagingSource() = query?.let { GiphySearchPagingSource(repository, it, locale.language) }
}

package com.dalvavel.giftovideo.remote.tenor

import android.os.Handler
import app.tenor.TenorRepository
import app.tenor.TenorSearchPagingSource
import com.dalvavel.giftovideo.data.PagedGifSource
import java.util.Locale

/** Tenor's results for the query last searched, in the user's language; none before a search. */
class TenorGifSource(
    private val repository: TenorRepository,
    bgHandler: Handler,
    uiHandler: Handler,
    private val locale: Locale,
) : PagedGifSource<String>(bgHandler, uiHandler) {

    @Volatile
    private var query: String? = null

    fun search(query: String) {
        this.query = query
    }

    override fun createPagingSource() = query?.let { TenorSearchPagingSource(repository, it, locale.language) }
}

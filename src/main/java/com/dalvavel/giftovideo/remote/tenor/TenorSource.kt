package com.dalvavel.giftovideo.remote.tenor

import app.tenor.TenorRepository
import app.tenor.TenorSearchPagingSource
import com.dalvavel.giftovideo.remote.PagingGifSource
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/** Tenor's results for the query set last, in the user's language; none before one is set. */
class TenorSource(
    private val repository: TenorRepository,
    private val locale: Locale,
    scope: CoroutineScope,
) : PagingGifSource<String>("tenor_", scope) {

    private var query: String? = null

    fun setQuery(query: String) {
        this.query = query
    }

    override fun createPagingSource() = query?.let { TenorSearchPagingSource(repository, it, locale.language) }
}

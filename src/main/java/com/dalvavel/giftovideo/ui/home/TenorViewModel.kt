/*
 * Drives Tenor browsing from the query text. An empty query pages trending GIFs and any other text
 * pages search results, both in the locale's language and mapped to RemoteItemModel. Trending
 * search terms are exposed separately as SearchTerm suggestions. Callers write to query and
 * collect items and suggestions as flows tied to viewModelScope.
 */
package com.dalvavel.giftovideo.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.map
import search.SearchTermItem as SearchTerm
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import app.reddit.net.RemoteRepository
import app.reddit.net.TenorSearchProvider
import app.reddit.net.TenorTrendingProvider

class TenorViewModel(
    private val remoteRepository: RemoteRepository,
    private val locale: Locale,
) : ViewModel() {

    /**
     * Raw text from the UI; every change passes through the debounce in items.
     */
    val query = MutableStateFlow("")

    /**
     * If the request fails, the list of suggestions stays empty. The flow keeps
     * running for 5 s after the last collector leaves, so a quick resubscribe does not refetch.
     */
    val suggestions = remoteRepository.trendingTerms(locale.language)
        .catch { }
        .map { it.map { term -> SearchTerm(term) } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    val items = query
        .debounce { query -> if (query.isEmpty()) 0L else 300L }
        .distinctUntilChanged { old, new -> old == new }
        .flatMapLatest { query ->
            val language = locale.language
            (if (query.isEmpty()) {
                Pager(
                    config = PagingConfig(pageSize = 20),
                    pagingSourceFactory = TenorTrendingProvider(remoteRepository, language)
                )
            } else {
                Pager(
                    config = PagingConfig(pageSize = 20),
                    pagingSourceFactory = TenorSearchProvider(remoteRepository, query, language)
                )
            }).flow.map { pagingData ->
                pagingData.map { item ->
                    RemoteItemModel(
                        type = item.type,
                        id = item.gifItem.id,
                        originalGifUrl = item.gifItem.originalGifUrl,
                        previewGifUrl = item.gifItem.previewGifUrl,
                        thumbnailUrl = item.gifItem.thumbnailUrl,
                        title = item.gifItem.title,
                    )
                }
            }
        }.cachedIn(viewModelScope)
}

/*
 * Feeds the GIF search screen with trending search terms as suggestions and with a paged GIF list
 * that follows the query text. Each write to query passes through debounce, a duplicate filter and
 * flatMapLatest. A new settled query cancels the previous paging source and starts either trending
 * or search paging, and the result is cached in viewModelScope.
 */
package com.dalvavel.giftovideo.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import androidx.paging.map
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import app.reddit.net.RemoteRepository
import search.SearchTermItem
import java.util.Locale

class GiphyViewModel(
    private val remoteRepository: RemoteRepository,
    private val locale: Locale,
) : ViewModel() {

    /**
     * Typing "c", "ca", "cat" less than 300 ms apart triggers one search for "cat", while clearing
     * the text to "" loads trending at once.
     */
    val query = MutableStateFlow("")

    /**
     * The upstream stays active for 5 seconds after the last collector leaves, and an empty list
     * is emitted until the first terms arrive.
     */
    val suggestions = remoteRepository.trendingSearches()
        .map { list -> list.map { SearchTermItem(it) } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    // An empty query shows trending GIFs right away, a typed one is debounced and searched
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    val items = query
        .debounce { q -> if (q.isEmpty()) 0L else DEBOUNCE_TIMEOUT }
        .distinctUntilChanged { old, new -> old == new }
        .flatMapLatest { query ->
            val dataSource = if (query.isEmpty()) {
                remoteRepository.trendingGifs()
            } else {
                // locale.language supplies the language code that is sent with the search.
                remoteRepository.searchGifs(query, locale.language)
            }

            dataSource
                .map { pagingData ->
                    pagingData.map { item ->
                        val image = item.gifItem
                        // Flattens the nested gifItem, together with the item's type, into one UI
                        // model.
                        RemoteItemModel(
                            item.type,
                            image.id,
                            image.originalGifUrl,
                            image.previewGifUrl,
                            image.thumbnailUrl,
                            image.title,
                        )
                    }
                }
        }
        .cachedIn(viewModelScope)

    private companion object {
        const val DEBOUNCE_TIMEOUT = 300L
    }

}

/*
 * Turns the selected subreddit index into a paged stream of RemoteItemModel entries. Each new
 * value written to subredditIndex cancels the previous Pager flow and starts a fresh one for that
 * subreddit, loading 20 items per page. Each loaded item is flattened from its type and gifItem
 * fields into a RemoteItemModel. The result is cached in viewModelScope, so later collectors share
 * the pages already loaded instead of reloading them.
 */
package com.dalvavel.giftovideo.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.map
import search.SUBREDDITS
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import app.reddit.net.RedditSearchProvider
import app.reddit.net.RemoteRepository

class RedditViewModel(
    remoteRepository: RemoteRepository
) : ViewModel() {

    /**
     * Index into SUBREDDITS; a value outside its bounds throws when the flow maps it.
     */
    val subredditIndex = MutableStateFlow(0)

    /**
     * Read-only view of the same index for observers, while changes still go through
     * subredditIndex.
     */
    val currentSubredditIndex = subredditIndex.asStateFlow()

    @OptIn(ExperimentalCoroutinesApi::class)
    val items = subredditIndex.flatMapLatest { subredditIndex ->
        val subreddit = SUBREDDITS[subredditIndex]
        // A new Pager for each selection means paging state never carries over between subreddits.
        Pager(
            config = PagingConfig(pageSize = 20),
            pagingSourceFactory = RedditSearchProvider(remoteRepository, subreddit)
        ).flow.map { pagingData ->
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

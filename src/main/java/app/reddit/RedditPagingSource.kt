/*
 * Adapts RedditRepository to the Paging library: each load fetches one subreddit page for the
 * requested key and returns its items with prev and next keys. Any exception is logged and
 * returned as LoadResult.Error instead of being thrown.
 */
package app.reddit

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import logging.Logger
import app.reddit.net.RemoteItem

class RedditPagingSource(
    private val redditRepository: RedditRepository,
    private val subreddit: String
) : PagingSource<String, RemoteItem>() {

    override fun getRefreshKey(state: PagingState<String, RemoteItem>): String? {
        // With no anchor yet this returns null, so the refresh load passes a null key to the
        // repository.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestItemToPosition(anchorPosition)?.refreshKey as String?
        }
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, RemoteItem> {
        return try {
            val pageData = redditRepository.fetchListing(subreddit, params.key)
            LoadResult.Page(pageData.data, pageData.prevKey, pageData.nextKey)
        } catch (e: Exception) {
            Logger.error(e)
            LoadResult.Error(e)
        }
    }
}

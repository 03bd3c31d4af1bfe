/*
 * Paging source for Tenor trending GIFs in a given language. It works the same way as the search
 * source: the load key is the offset passed to fetchPage, the request lambda calls the trending
 * endpoint, and failures are logged and returned as LoadResult.Error instead of being thrown.
 */
package app.tenor

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState

import logging.Logger
import app.reddit.net.RemoteItem

import com.zipoapps.premiumhelper.PremiumHelper

class TenorTrendingPagingSource(
    private val repository: TenorRepository,
    private val language: String,
) : PagingSource<String, RemoteItem>() {

    /**
     * Uses the refreshKey stored on the item nearest the anchor position; null restarts trending
     * from the beginning.
     */
    override fun getRefreshKey(state: PagingState<String, RemoteItem>): String? =
        state.anchorPosition?.let { state.closestItemToPosition(it)?.refreshKey as String? }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, RemoteItem> {
        // Null on the first load and otherwise the nextKey from the previous page.
        val offset = params.key

        return try {
            val page = repository.fetchPage(offset) {
                val config = PremiumHelper.getInstance().configuration
                val key = config.getString("key_tenor", "YOUR_TENOR_API_KEY")
                repository.service.tenorApi
                    .trending(key, language, "high", "basic", 25, offset)
            }
            LoadResult.Page(
                data = page.data,
                prevKey = page.prevKey,
                nextKey = page.nextKey
            )
        } catch (e: Exception) {
            // Returning Error lets the paging library show a retry state instead of crashing the
            // collector.
            Logger.e(e)
            LoadResult.Error(e)
        }
    }
}

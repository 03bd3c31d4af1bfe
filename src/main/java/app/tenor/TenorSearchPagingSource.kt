/*
 * Paging source for Tenor search results. Each load passes params.key as the offset to fetchPage,
 * along with a lambda that calls the search endpoint for this query and language. The returned
 * page becomes a LoadResult.Page, and any exception is logged and returned as LoadResult.Error.
 */
package app.tenor

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState

import logging.Logger
import app.reddit.net.RemoteItem

import com.zipoapps.premiumhelper.PremiumHelper

class TenorSearchPagingSource(
    private val repository: TenorRepository,
    private val query: String,
    private val language: String,
) : PagingSource<String, RemoteItem>() {

    /**
     * Takes the refreshKey of the item closest to the anchor; with no anchor it returns null, so a
     * refresh starts from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, RemoteItem>): String? =
        state.anchorPosition?.let { state.closestItemToPosition(it)?.refreshKey as String? }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, RemoteItem> {
        // Null on the initial load, so the first search is sent with a null offset, and later
        // loads use the nextKey from the previous page.
        val offset = params.key

        return try {
            val page = repository.fetchPage(offset) {
                val config = PremiumHelper.getInstance().configuration
                // The key is read again on every load inside the lambda, so configuration failures
                // land in the catch below.
                val key = config.getString("key_tenor", "YOUR_TENOR_API_KEY")
                repository.service.tenorApi.search(
                    key,
                    query,
                    language,
                    "high",
                    "basic",
                    25,
                    offset
                )
            }
            LoadResult.Page(
                data = page.data,
                prevKey = page.prevKey,
                nextKey = page.nextKey
            )
        } catch (e: Exception) {
            // This catch also covers the null-check failures from fetchPage and any network or
            // parsing errors.
            Logger.e(e)
            LoadResult.Error(e)
        }
    }
}

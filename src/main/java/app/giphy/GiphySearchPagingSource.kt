package app.giphy

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState

import logging.Logger
import app.reddit.net.RemoteItem

class GiphySearchPagingSource(
    private val repository: GiphyRepository,
    private val query: String,
    private val lang: String,
) : PagingSource<Int, RemoteItem>() {

    override fun getRefreshKey(state: PagingState<Int, RemoteItem>): Int? =
        state.anchorPosition?.let { state.closestItemToPosition(it)?.refreshKey as Int? }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RemoteItem> {
        // Null on the first load, then the item offset of the page.
        val offset = params.key

        return try {
            val page = repository.fetchPage(offset) {
                GiphySearchRequest(repository, query, offset ?: 0, lang).invoke()
            }
            LoadResult.Page(
                data = page.data,
                prevKey = page.prevKey,
                nextKey = page.nextKey
            )
        } catch (e: Exception) {
            // Failures become an error result that the grid shows with a retry button.
            Logger.e(e)
            LoadResult.Error(e)
        }
    }
}

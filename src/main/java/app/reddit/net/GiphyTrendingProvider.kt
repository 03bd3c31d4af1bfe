/*
 * Each invocation builds a new Giphy trending paging source from the RemoteRepository's Giphy
 * repository.
 */
package app.reddit.net

import app.giphy.GiphyTrendingPagingSource

class GiphyTrendingProvider(
    private val repository: RemoteRepository
) : () -> GiphyTrendingPagingSource {
    override fun invoke(): GiphyTrendingPagingSource {
        // The Giphy repository is read again on every call rather than kept from construction.
        val repo = repository.giphyRepository

        return GiphyTrendingPagingSource(repo)
    }
}

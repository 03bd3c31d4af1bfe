package app.reddit.net

import app.giphy.GiphySearchPagingSource

class GiphySearchResultsProvider(
    private val repository: RemoteRepository,
    private val strResource: String,
    private val nextKey: String
) : () -> GiphySearchPagingSource {
    /**
     * Each call returns a new search source built from the same strResource and nextKey.
     */
    override fun invoke(): GiphySearchPagingSource {
        val repo = repository.giphyRepository

        return GiphySearchPagingSource(repo, strResource, nextKey)
    }
}

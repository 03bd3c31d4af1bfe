package app.reddit.net

import app.giphy.GiphySearchPagingSource

class GiphySearchResultsProvider(
    private val repository: RemoteRepository,
    private val query: String,
    private val language: String
) : () -> GiphySearchPagingSource {
    /**
     * Each call returns a new search source built from the same query and language.
     */
    override fun invoke(): GiphySearchPagingSource {
        val repo = repository.giphyRepository

        return GiphySearchPagingSource(repo, query, language)
    }
}

package app.reddit.net

import app.tenor.TenorSearchPagingSource

class TenorSearchProvider(
    private val repository: RemoteRepository,
    private val query: String,
    private val language: String
) : () -> TenorSearchPagingSource {
    /**
     * Each call returns a new search source built from the same query and language.
     */
    override fun invoke(): TenorSearchPagingSource {
        val repo = repository.tenorRepository

        return TenorSearchPagingSource(repo, query, language)
    }
}

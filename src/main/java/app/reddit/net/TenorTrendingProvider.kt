package app.reddit.net

import app.tenor.TenorTrendingPagingSource

class TenorTrendingProvider(
    private val repository: RemoteRepository,
    private val language: String
) : () -> TenorTrendingPagingSource {
    /**
     * Each call returns a new trending source; language is passed through.
     */
    override fun invoke(): TenorTrendingPagingSource {
        val repo = repository.tenorRepository

        return TenorTrendingPagingSource(repo, language)
    }
}

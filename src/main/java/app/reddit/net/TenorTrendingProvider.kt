package app.reddit.net

import app.tenor.TenorTrendingPagingSource

class TenorTrendingProvider(
    private val repository: RemoteRepository,
    private val strResource: String
) : () -> TenorTrendingPagingSource {
    /**
     * Each call returns a new trending source; strResource is passed through.
     */
    override fun invoke(): TenorTrendingPagingSource {
        val repo = repository.tenorRepository

        return TenorTrendingPagingSource(repo, strResource)
    }
}

package app.reddit.net

import app.tenor.TenorSearchPagingSource

class TenorSearchProvider(
    private val repository: RemoteRepository,
    private val strResource: String,
    private val nextKey: String
) : () -> TenorSearchPagingSource {
    /**
     * Each call returns a new search source built from the same strResource and nextKey.
     */
    override fun invoke(): TenorSearchPagingSource {
        val repo = repository.tenorRepository

        return TenorSearchPagingSource(repo, strResource, nextKey)
    }
}

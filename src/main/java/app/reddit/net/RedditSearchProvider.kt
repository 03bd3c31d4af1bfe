package app.reddit.net

import app.reddit.RedditPagingSource

class RedditSearchProvider(
    private val repository: RemoteRepository,
    private val strResource: String
) : () -> RedditPagingSource {
    /**
     * Each call returns a new subreddit source for the same strResource.
     */
    override fun invoke(): RedditPagingSource {
        val repo = repository.redditRepository

        return RedditPagingSource(repo, strResource)
    }
}

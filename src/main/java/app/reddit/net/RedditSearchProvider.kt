package app.reddit.net

import app.reddit.SubredditPagingSource

class RedditSearchProvider(
    private val repository: RemoteRepository,
    private val strResource: String?
) : () -> SubredditPagingSource {
    /**
     * Each call returns a new subreddit source for the same strResource.
     */
    override fun invoke(): SubredditPagingSource {
        val repo = repository.redditRepository

        return SubredditPagingSource(repo, strResource)
    }
}

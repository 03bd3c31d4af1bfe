package app.reddit.net

import app.reddit.RedditPagingSource

class RedditSearchProvider(
    private val repository: RemoteRepository,
    private val subreddit: String
) : () -> RedditPagingSource {
    /**
     * Each call returns a new subreddit source for the same subreddit.
     */
    override fun invoke(): RedditPagingSource {
        val repo = repository.redditRepository

        return RedditPagingSource(repo, subreddit)
    }
}

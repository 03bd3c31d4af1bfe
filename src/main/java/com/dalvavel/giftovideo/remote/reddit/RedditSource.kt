package com.dalvavel.giftovideo.remote.reddit

import app.reddit.RedditPagingSource
import app.reddit.RedditRepository
import com.dalvavel.giftovideo.remote.PagingGifSource
import kotlinx.coroutines.CoroutineScope
import search.SUBREDDITS

/** The hot GIFs of the first subreddit that the app offers. */
class RedditSource(private val repository: RedditRepository, scope: CoroutineScope) : PagingGifSource<String>("reddit_", scope) {

    override fun createPagingSource() = RedditPagingSource(repository, SUBREDDITS.first())
}

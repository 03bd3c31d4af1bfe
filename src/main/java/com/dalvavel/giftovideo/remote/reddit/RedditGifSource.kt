package com.dalvavel.giftovideo.remote.reddit

import android.os.Handler
import app.reddit.RedditPagingSource
import app.reddit.RedditRepository
import com.dalvavel.giftovideo.data.PagedGifSource
import search.SUBREDDITS

/** The hot GIFs of the first subreddit that the app offers. */
class RedditGifSource(
    private val repository: RedditRepository,
    bgHandler: Handler,
    uiHandler: Handler,
) : PagedGifSource<String>(bgHandler, uiHandler) {

    override fun createPagingSource() = RedditPagingSource(repository, SUBREDDITS.first())
}

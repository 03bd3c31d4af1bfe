/*
 * Retrofit interface that fetches a subreddit's hot listing as JSON.
 */
package com.dalvavel.gifs.reddit

import com.dalvavel.gifs.reddit.model.RedditResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RedditService {

    /**
     * Retrofit leaves out a null after, so a first page can be requested without a cursor.
     */
    @GET("/r/{subreddit}/hot.json")
    suspend fun listing(
        @Path("subreddit") subreddit: String,
        @Query("limit") limit: Int,
        @Query("after") after: String?,
    ): RedditResponse
}

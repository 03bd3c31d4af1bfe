/*
 * Retrofit interface for GIF search, trending GIFs and trending search terms. Every call is
 * suspending and takes the API key as a query parameter. The two GIF endpoints also take a rating
 * filter.
 */
package com.dalvavel.gifs.giphy

import com.dalvavel.gifs.giphy.model.GiphyResponse
import com.dalvavel.gifs.giphy.model.GiphyTrendingSearchesResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface GiphyService {

    /**
     * Paging is by a numeric item offset and a limit, whereas Tenor and Reddit use nullable string
     * cursors.
     */
    @GET("/v1/gifs/search")
    suspend fun search(
        @Query("api_key") apiKey: String,
        @Query("q") query: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("rating") contentFilter: String,
        @Query("lang") locale: String,
    ): GiphyResponse

    @GET("/v1/gifs/trending")
    suspend fun trending(
        @Query("api_key") apiKey: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("rating") contentFilter: String,
    ): GiphyResponse

    @GET("v1/trending/searches")
    suspend fun trendingSearches(
        @Query("api_key") apiKey: String,
    ): GiphyTrendingSearchesResponse
}

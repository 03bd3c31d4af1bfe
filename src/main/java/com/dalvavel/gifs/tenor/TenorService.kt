/*
 * Retrofit interface for Tenor search, trending GIFs and trending terms. Every call takes the key
 * and a locale as query parameters.
 */
package com.dalvavel.gifs.tenor

import com.dalvavel.gifs.tenor.model.TenorResponse
import com.dalvavel.gifs.tenor.model.TenorTrendingTermsResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface TenorService {
    /**
     * pos is a nullable string cursor rather than a number, and Retrofit leaves it out of the URL
     * when it is null.
     */
    @GET("/v1/search")
    suspend fun search(
        @Query("key") key: String,
        @Query("q") query: String,
        @Query("locale") locale: String,
        @Query("contentfilter") contentFilter: String,
        @Query("media_filter") mediaFilter: String,
        @Query("limit") limit: Int,
        @Query("pos") offset: String?,
    ): TenorResponse

    /**
     * Takes the same paging and filter parameters as search, without a query.
     */
    @GET("/v1/trending")
    suspend fun trending(
        @Query("key") key: String,
        @Query("locale") locale: String,
        @Query("contentfilter") contentFilter: String,
        @Query("media_filter") mediaFilter: String,
        @Query("limit") limit: Int,
        @Query("pos") offset: String?,
    ): TenorResponse

    /**
     * Returns terms only, so it takes no paging or filters.
     */
    @GET("/v1/trending_terms")
    suspend fun trendingTerms(
        @Query("key") key: String,
        @Query("locale") locale: String
    ): TenorTrendingTermsResponse
}

package app.reddit.net

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.giphy.GiphyRepository
import app.reddit.RedditRepository
import app.tenor.TenorRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * The three GIF sources behind the search tabs. Giphy pages hold 25 items, so its pager asks for
 * pages of that size.
 */
class RemoteRepository(
    val redditRepository: RedditRepository,
    val giphyRepository: GiphyRepository,
    val tenorRepository: TenorRepository,
) {

    /** Giphy's trending search terms; a failed load gives an empty list. */
    fun trendingSearches(): Flow<List<String>> =
        flow(GiphyTrendingSearchesFlow(this)).catch(GiphyTrendingSearchesErrorHandler())

    fun trendingGifs(): Flow<PagingData<RemoteItem>> =
        Pager(
            config = PagingConfig(pageSize = 25),
            pagingSourceFactory = GiphyTrendingProvider(this)
        ).flow

    fun searchGifs(query: String, language: String): Flow<PagingData<RemoteItem>> =
        Pager(
            config = PagingConfig(pageSize = 25),
            pagingSourceFactory = GiphySearchResultsProvider(this, query, language)
        ).flow

    /** Tenor's trending terms in [language]; a failed load gives an empty list. */
    fun trendingTerms(language: String): Flow<List<String>> =
        flow(TenorTrendingTermsFlow(this, language)).catch(TenorTrendingTermsErrorHandler())
}

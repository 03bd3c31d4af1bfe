package app.reddit.net

import kotlinx.coroutines.flow.FlowCollector

// Flow body that loads the Giphy trending searches and emits them
class GiphyTrendingSearchesFlow(
    private val repository: RemoteRepository
) : suspend (FlowCollector<List<String>>) -> Unit {
    /**
     * Emits one list per call; an exception from the repository propagates to the caller.
     */
    override suspend fun invoke(collector: FlowCollector<List<String>>) {
        collector.emit(repository.giphyRepository.getTrendingSearches())
    }
}

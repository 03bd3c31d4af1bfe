package app.reddit.net

import kotlinx.coroutines.flow.FlowCollector

// Emits an empty list when loading the trending searches fails
class GiphyTrendingSearchesErrorHandler : suspend (FlowCollector<List<String>>, Throwable) -> Unit {
    /**
     * The cause is ignored, so every failure yields the same empty list.
     */
    override suspend fun invoke(collector: FlowCollector<List<String>>, cause: Throwable) {
        collector.emit(emptyList())
    }
}

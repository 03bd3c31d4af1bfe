package app.reddit.net

import kotlinx.coroutines.flow.FlowCollector

// Emits an empty list when loading the trending terms fails
class TenorTrendingTermsErrorHandler : suspend (FlowCollector<List<String>>, Throwable) -> Unit {
    /**
     * The cause is ignored, so every failure looks like an empty list of terms.
     */
    override suspend fun invoke(collector: FlowCollector<List<String>>, cause: Throwable) {
        collector.emit(emptyList())
    }
}

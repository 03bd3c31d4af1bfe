package app.reddit.net

import kotlinx.coroutines.flow.FlowCollector

// Flow body that loads the Tenor trending terms and emits them
class TenorTrendingTermsFlow(
    private val repository: RemoteRepository,
    private val language: String
) : suspend (FlowCollector<List<String>>) -> Unit {
    /**
     * Emits one list per call; exceptions propagate to the caller.
     */
    override suspend fun invoke(collector: FlowCollector<List<String>>) {
        collector.emit(repository.tenorRepository.trendingTerms(language))
    }
}

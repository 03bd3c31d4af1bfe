package app.appstate

import app.foreground.AppState
import kotlinx.coroutines.flow.FlowCollector

/**
 * A helper class to skip emitting on all other states except
 * [AppState.FOREGROUND].
 */

class ForegroundFilter<T>(
    val flowCollector: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Uses equality with AppState.FOREGROUND, so any other value of T is silently dropped.
        when (value) {
            AppState.FOREGROUND -> {
                flowCollector.emit(value)
            }
            else -> {
                // Do nothing
            }
        }
    }
}

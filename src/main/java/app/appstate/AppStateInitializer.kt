/*
 * Counts foreground entries: run collects the foreground manager's state through ForegroundFilter,
 * so only FOREGROUND values reach StateCollector, which adds one to foregroundCount.
 */
package app.appstate

import app.foreground.AppState
import kotlinx.coroutines.flow.FlowCollector

/**
 * A helper class for AppStateHolder component.
 */

class AppStateInitializer(
    val appStateHolder: AppStateHolder,
) {

    suspend fun run() {
        val stateCollector = StateCollector(appStateHolder)

        appStateHolder.foregroundStateManager.state.collect(ForegroundFilter(stateCollector))
    }

    class StateCollector(
        val appStateHolder: AppStateHolder
    ) : FlowCollector<AppState?> {

        override suspend fun emit(value: AppState?) {
            appStateHolder.foregroundCount.value++
        }
    }
}

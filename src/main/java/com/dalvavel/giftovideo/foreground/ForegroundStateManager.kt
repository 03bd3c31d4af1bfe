/*
 * Turns the owner's lifecycle start and stop callbacks into a shared StateFlow of FOREGROUND or
 * BACKGROUND. The callbackFlow registers its observer only while state has collectors, and removes
 * the observer after the last collector leaves.
 */
package com.dalvavel.giftovideo.foreground

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import logging.Logger
import app.foreground.AppState

class ForegroundStateManager(
    private val lifecycleOwner: LifecycleOwner,
    private val defaultScope: CoroutineScope,
    dispatcher: CoroutineDispatcher,
) : DefaultLifecycleObserver {

    // Null until the first start/stop event arrives while subscribed.
    val state: StateFlow<AppState?> = getForegroundState()
        .flowOn(dispatcher)
        .stateIn(defaultScope, SharingStarted.WhileSubscribed(), null)

    private fun getForegroundState(): Flow<AppState> = callbackFlow {
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                Logger.instance.debug("onStart")
                trySend(AppState.FOREGROUND)
            }

            override fun onStop(owner: LifecycleOwner) {
                Logger.instance.debug("onStop")
                trySend(AppState.BACKGROUND)
            }
        }
        Logger.instance.debug("addObserver")
        // A lifecycle that is already started replays onStart to a new observer, so new
        // subscribers get FOREGROUND immediately.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Suspends until collection is cancelled, then unregisters the observer so the lifecycle
        // stops calling into a dead flow.
        awaitClose {
            Logger.instance.debug("removeObserver")
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

}

/*
 * Serves as a disposable-effect body: when invoked, it starts observing the LiveData with an
 * observer built around the given MutableState, and returns a result object that holds both the
 * LiveData and that observer.
 */
package app.effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import kotlin.jvm.internal.Lambda

class LiveDataObserverEffect(
    val liveData: LiveData<Any>,
    val owner: LifecycleOwner,
    val state: MutableState<Any>,
) : Lambda<DisposableEffectResult>(1), Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
        val observer = LiveDataStateObserver(state)
        // Observation is tied to the owner's lifecycle, so updates are delivered only while the
        // owner is at least started.
        liveData.observe(owner, observer)
        return LiveDataObserverEffectResult(liveData, observer)
    }
}

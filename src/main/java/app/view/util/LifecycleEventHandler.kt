/*
 * The target and extra arguments are cast by type on every event, so a mismatched pair throws
 * ClassCastException at the first event. In controller mode, destruction cancels the job and
 * finishes the controller. A state below minState pauses the queue, and reaching minState resumes
 * it.
 */
package app.view.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleController
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

/**
 * Lifecycle observer whose behaviour is selected by [type]: 0 removes a provider
 * from its registry on destroy, any other value drives a [LifecycleController].
 */
class LifecycleEventHandler(
    val type: Int,
    val target: Any,
    val extra: Any,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (type) {
            0 -> {
                // These casts run even for events that are then ignored.
                val registry = target as ProviderRegistry
                val provider = extra as RegisteredProvider

                if (event == Lifecycle.Event.ON_DESTROY) {
                    registry.remove(provider)
                }
            }
            else -> {
                val controller = target as LifecycleController
                val parentJob = extra as Job

                // This tests the current state, not the event, so any callback after destruction
                // also cancels and finishes.
                if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    parentJob.cancel()
                    controller.finish()
                } else {
                    val dispatchQueue = controller.dispatchQueue
                    // States compare in enum order: with minState STARTED, CREATED is lower and
                    // pauses the queue.
                    if (source.lifecycle.currentState < controller.minState) {
                        dispatchQueue.paused = true
                    } else if (dispatchQueue.paused) {
                        // This throws IllegalStateException when the queue has already finished.
                        check(!dispatchQueue.finished) { "Cannot resume a finished dispatcher" }
                        dispatchQueue.paused = false
                        // The queue is unpaused before draining, so the queued work runs now.
                        dispatchQueue.drainQueue()
                    }
                }
            }
        }
    }
}

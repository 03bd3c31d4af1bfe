/*
 * Runs one of several deferred actions chosen by kind, with the three untyped slots cast to
 * whatever that action needs; a mismatched kind and argument pairing throws ClassCastException
 * when run. Kind 0 registers a capture callback together with its executor, kind 1 replaces a
 * LiveData observer, and kind 2 reports a DRM manager error to a listener.
 */
package app.task

import androidx.lifecycle.LiveData

import database.InterceptingDatabase
import database.InterceptorProgram
import drm.DrmEventListener
import sqlite.SqlQuery

import java.util.concurrent.Executor

class SwitchRunnable(val kind: Int, val first: Any?, val second: Any?, val third: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val content = first as VideoSelectorContent
                val executor = second as Executor
                val callback = third as androidx.camera.core.impl.k_2
                content
                    .captureCallbacks
                    .run {
                        // The callback is added to the list and keyed to its executor in the
                        // content's captureCallbacks.
                        callbacks.add(callback)
                        executors[callback] = executor
                    }
            }
            1 -> {
                val observable = first as androidx.camera.core.impl.c0_2
                val oldObserver = second as androidx.camera.core.impl.c0_2.a_2?
                val newObserver = third as androidx.camera.core.impl.c0_2.a_2
                @Suppress("UNCHECKED_CAST")
                (observable.a as LiveData<Any?>).run {
                    // The old observer is optional, so the null check skips the call when there is
                    // none; the new observer is always passed to f.
                    oldObserver?.let { i(it) }
                    f(newObserver)
                }
            }
            2 -> {
                val dispatcher = first as DrmEventListener.Dispatcher
                val listener = second as DrmEventListener
                val error = third as Exception
                // The dispatcher's window index and period id are passed along, so the listener
                // receives the error together with the window and period it was reported for.
                listener.onManagerError(dispatcher.windowIndex, dispatcher.periodId, error)
            }
            else -> {
                first as InterceptingDatabase
                val query = second as SqlQuery
                third as InterceptorProgram
                query.sql()
                throw NullPointerException()
            }
        }
    }
}

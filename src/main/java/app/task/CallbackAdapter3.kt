/*
 * Adapts one target object, held as Any, to several callback interfaces at once. Each override
 * casts target to the type it expects and forwards the call, so a given instance only works for
 * the callbacks whose type matches what it was built with; any other cast throws
 * ClassCastException. kind is read only by invoke, where it picks which listener method receives
 * the target. The callbacks share no state besides target and kind.
 */
package app.task

import android.content.Context
import android.hardware.camera2.CameraCharacteristics

import androidx.media3.common.Metadata

import analytics.PlaybackEventListener
import appcontext.ContextHelper
import camera.CharacteristicsSource
import camera.RepeatingRequestWaiter
import cameracore.CameraEngine
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.messaging.FirebaseMessaging
import compat.CharacteristicsWrapper
import completion.CompletionSource
import futures.FutureAdapter
import mediautil.ListenerList
import messaging.TopicSubscriber
import util.Mapper

class CallbackAdapter3(val target: Any, val kind: Int) : CharacteristicsSource, FutureAdapter.Attachment, Mapper,
    CompletionSource.Callback, ListenerList.Action, NavigationBarView.b_2, OnSuccessListener<Any?> {

    override fun onDone() {
        (target as androidx.fragment.app.M_2.b_2).a()
    }

    /**
     * Stores the incoming engine on the object read from a static field, initializes the helper
     * with the context, and returns that same object. Every call reads the same field, so each
     * call overwrites the engine seen by anything else holding that object.
     */
    override fun apply(o: Any?): Any? {
        val context = target as Context
        val engine = o as CameraEngine
        val provider = androidx.camera.lifecycle.e_2.f
        provider.e = engine
        ContextHelper.initialize(context)
        return provider
    }

    /**
     * The handle is recorded on the waiter before the description string is built, and the string
     * embeds the waiter's toString.
     */
    override fun getDesc(handle: FutureAdapter.Handle): Any? {
        val waiter = target as RepeatingRequestWaiter
        waiter.handle = handle
        return "WaitForRepeatingRequestStart[$waiter]"
    }

    override fun getCharacteristic(key: CameraCharacteristics.Key<*>): Any? = (target as CharacteristicsWrapper).get(key)

    /**
     * kind 4 passes the target item to the listener's G, and kind 5 passes the target Metadata to
     * its p.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            4 -> {
                val item = target as androidx.media3.common.k_2
                val listener = o as androidx.media3.common.o_2.c_2
                listener.G(item)
            }
            5 -> {
                val metadata = target as Metadata
                (o as androidx.media3.common.o_2.c_2).p(metadata)
            }
            else -> {
                o as PlaybackEventListener
            }
        }
    }

    /**
     * An immediate sync is requested only when messaging.g.b() returns true, the subscriber's
     * store has an entry to peek, and no sync is already running.
     */
    override fun onSuccess(result: Any?) {
        val messaging = target as FirebaseMessaging
        val subscriber = result as TopicSubscriber
        if (messaging.g.b() && subscriber.store.peek() != null) {
            // The flag is read while holding the subscriber's monitor, so it sees writes made
            // under that same lock.
            val syncing = synchronized(subscriber) {
                subscriber.syncing
            }
            if (!syncing) {
                subscriber.syncWithDelay(0L)
            }
        }
    }
}

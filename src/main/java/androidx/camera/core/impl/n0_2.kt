/*
 * Wraps one store object whose type depends on the constructor used, and each method casts store
 * back to the type it needs. Calling a method on an instance built by a different constructor
 * therefore throws ClassCastException. The analytics methods save user properties, notify
 * listeners, and pass events to a message handler, or queue them until one exists.
 */
package androidx.camera.core.impl

import android.app.Application
import android.os.Handler
import android.os.Message

class n0_2 {
    companion object {
        @JvmField
        var instance: n0_2? = null
    }

    @JvmField
    val store: Any

    constructor(application: Application) {
        store = com.zipoapps.blytics.b_2(application)
    }

    constructor() {
        store = LinkedHashSet<Zb.H_2>()
    }

    constructor(list: ArrayList<*>) {
        store = ArrayList(list)
    }

    constructor(element: StackTraceElement) {
        store = element
    }

    @Synchronized
    fun removeRoute(route: Zb.H_2) {
        (store as MutableSet<Zb.H_2>).remove(route)
    }

    /**
     * isAssignableFrom also matches subclasses, whereas findInstance needs the exact class; for
     * example, asking for a base type finds a subclass instance here but not there.
     */
    fun hasInstanceOf(clazz: Class<*>): Boolean {
        return (store as List<m0_2>).any { clazz.isAssignableFrom(it.javaClass) }
    }

    fun findInstance(clazz: Class<*>): m0_2? {
        return (store as List<m0_2>).find { it.javaClass == clazz }
    }

    fun setUserProperty(value: Any?, propertyName: String) {
        val blytics = store as com.zipoapps.blytics.b_2
        val storage = blytics.c
        val key = "blytics_user." + propertyName
        // For a null value, toString() stores and reports the text "null".
        storage.a.edit().putString(key, value.toString()).apply()
        for (listener in blytics.f) {
            listener.e(propertyName, value.toString())
        }
    }

    fun logEvent(event: ta.b_2) {
        val blytics = store as com.zipoapps.blytics.b_2
        if (blytics.e == null) {
            blytics.e = com.zipoapps.blytics.i_2(blytics)
        }
        val dispatcher = blytics.e
        val eventCopy = ta.b_2(event)
        synchronized(dispatcher) {
            val message = Message()
            message.what = 1
            message.obj = eventCopy
            val handler: Handler? = dispatcher.d
            if (handler != null) {
                handler.sendMessage(message)
            } else {
                // Queued until the handler becomes available.
                dispatcher.e.add(message)
            }
        }
    }
}

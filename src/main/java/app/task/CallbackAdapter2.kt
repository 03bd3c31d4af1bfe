/*
 * Implements many unrelated callback interfaces in one class, so a single object can serve as a
 * future resolver, transfer function, click listener, success listener, deferred handler, task
 * continuation or buffer callback. Each method casts `payload` to the one type it needs and works
 * on that object. Only `attachCompleter` and `onPreferenceClick` also branch on `kind`. A caller
 * must pair each method with a payload of the matching type, or the cast throws
 * ClassCastException.
 */
package app.task

import android.content.Context
import android.util.Log
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference

import breadcrumbs.BlockingEventLogger
import breadcrumbs.BreadcrumbReceiver
import camera2.TorchTask
import colorspace.TransferFunction
import colorspace.TransferParameters
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.dalvavel.giftovideo.ui.home.HomeActivity
import com.dalvavel.giftovideo.ui.home.HomeAction
import event.Event
import components.Deferred
import components.Provider
import connector.AnalyticsConnector
import crashanalytics.AnalyticsDeferredProxy
import crashanalytics.CrashlyticsAnalyticsListener
import eventlog.DirectEventLogger
import futures.FutureAdapter
import handlers.BreadcrumbHandler
import imagecapture.CaptureRequestTracker
import interop.CaptureOptionsControl
import locking.ProcessLock
import logging.Logger
import remoteconfig.CacheResultsContinuation
import remoteconfig.RemoteConfig
import store.DataStore

import java.util.concurrent.TimeUnit

/**
 * Both fields are fixed at construction. Methods other than the two that branch on `kind` ignore
 * it and act only on `payload`.
 */
class CallbackAdapter2(@JvmField val payload: Any?, @JvmField val kind: Int) : FutureAdapter.Resolver,
    TransferFunction,
    com.applovin.exoplayer2.e.a_2.d_2,
    com.applovin.exoplayer2.c.i_2.a_2,
    ProcessLock.Action,
    Deferred.Handler,
    SuccessContinuation<Any?, Any?>,
    Toolbar.OnMenuItemClickListener,
    Preference.OnPreferenceClickListener,
    OnSuccessListener<Any?> {

    /**
     * Hands the completer to whatever will later finish the future and returns a fixed string
     * naming the operation. Kind 0 asks torch control to turn on. Kind 2 defers the work to the
     * control's executor. Every other kind only stores the completer.
     */
    override fun attachCompleter(completer: FutureAdapter.Completer): Any {
        if (kind == 0) {
            val k = payload as TorchTask
            k.controller.torchControl.enableTorch(completer,true)
            return "TorchOn"
        } else if (kind == 2) {
            val k = payload as CaptureOptionsControl
            // The completer travels inside the TaskRunnable, so the future finishes when that
            // runnable runs on the control's executor, not in this call.
            k.executor.execute(TaskRunnable(3, k, completer))
            return "clearCaptureRequestOptions"
        } else{
            val k = payload as CaptureRequestTracker
            // Any kind other than 0 and 2 ends up here, with nothing completed yet; the tracker
            // keeps the completer for later.
            k.captureCompleter = completer
            return "CaptureCompleteFuture"
        }
    }


    /**
     * Both branches return true, so the click counts as handled even when nothing is shown.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (kind == 11){
            val k = payload as Context
            com.zipoapps.premiumhelper.d_2.b()
            // The `as?` cast yields null for a context that is not an AppCompatActivity, and then
            // no fragment is shown.
            val appCompatActivity = k as? AppCompatActivity
            appCompatActivity?.let {
                com.zipoapps.premiumhelper.e_2.a_2.a().o.f(it.getSupportFragmentManager(), -1, "preferences", null)
            }
        }else{
            val k = payload as com.zipoapps.premiumhelper.ui.settings.b_2
            // Both `k.k` and its `D` must be non-null before `k.l.a` is called; otherwise the
            // click does nothing.
            val k0 = k.k
            k0?.let {
                k0.D?.let { it1 -> k.l.a(it1) }
            }
        }
       return true
    }

    /**
     * Runs once the analytics provider becomes available. It registers a listener under the "clx"
     * origin first and retries under "crash" only if that returns null. Breadcrumbs and events are
     * switched over only when one registration succeeds.
     */
    override fun handle(provider: Provider) {
        val proxy = payload as AnalyticsDeferredProxy
        val logger = Logger.DEFAULT
        logger.debug("AnalyticsConnector now available.")
        val connector = provider.get() as AnalyticsConnector
        val eventLogger = DirectEventLogger(connector)
        val listenerHolder = CrashlyticsAnalyticsListener()
        var handle = connector.registerListener("clx", listenerHolder)
        if (handle == null) {
            // 3 is Log.DEBUG, so this message is written only when debug logging is enabled for
            // the tag.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d(
                    "FirebaseCrashlytics",
                    "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null as Throwable?
                )
            }
            handle = connector.registerListener("crash", listenerHolder)
            if (handle != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null as Throwable?
                )
            }
        }
        if (handle != null) {
            logger.debug("Registered Firebase Analytics listener.")
            val breadcrumbReceiver = BreadcrumbReceiver()
            val blockingLogger = BlockingEventLogger(eventLogger, TimeUnit.MILLISECONDS)
            // The handler copy and the four field assignments happen under the proxy's lock, so
            // any thread that also locks on the proxy sees either none of them or all of them.
            synchronized(proxy) {
                val it: Iterator<*> = proxy.breadcrumbHandlers.iterator()
                while (it.hasNext()) {
                    // Each handler already held by the proxy is moved onto the new receiver, so
                    // handlers added before the connector existed still get breadcrumbs.
                    breadcrumbReceiver.registerHandler(it.next() as BreadcrumbHandler)
                }
                listenerHolder.breadcrumbReceiver = breadcrumbReceiver
                listenerHolder.eventReceiver = blockingLogger
                proxy.breadcrumbSource = breadcrumbReceiver
                proxy.eventLogger = blockingLogger
            }
        } else {
            logger.warn(
                "Could not register Firebase Analytics listener; a listener is already registered.",
                null as Throwable?
            )
        }
    }

    override fun execute(): Any? {
        val k = payload as DataStore
        k.cache.clear()
        return null
    }

    override fun transform(d: Double): Double {
        val k = payload as TransferParameters
        // Piecewise curve: at or above the threshold `e` it uses a power law, below it a straight
        // line. With a=2, b=1, c=0, d=0.1, e=0.5: an input of 0.8 gives 0.64, and an input of 0.2
        // gives 0.02.
        return if (d >= k.e) Math.pow(k.b * d + k.c, k.a) else k.d * d
    }

    /**
     * Returns true only for clicks it consumes. The second item can return false; unknown item ids
     * also return false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val d = payload as HomeActivity
        return if (2131362408 == item.itemId) {
            val j: Int = 2131362638
            d.navController.j(j, null, HomeActivity.Companion.createNavOptions())
           true
        } else if (2131362404 == item.itemId) {
            // Reselect is posted only when the current destination matches one specific id; any
            // other destination, or none, returns false.
            val destination = d.navController.f()
            if (destination != null && destination.j == 2131362243) {
                d.viewModel.events.post(Event(HomeAction.Reselect))
                true
            } else false

        } else if (2131362406 == item.itemId) {
            val destination = d.navController.f()
            if (destination != null) {
                val j = destination.j
                // Premium or onboarding is shown only on tab destinations and three listed ids,
                // but true is returned whether or not it is shown.
                if (HomeActivity.Companion.isTabDestination(j) || j == 2131362244 || j == 2131362243 || j == 2131362245) {
                    d.showPremiumOrOnboarding(true)
                }
            }
            true

        } else false

    }

    override fun onSuccess(o: Any?) {
        val k = payload as Function1<Any?, *>
        k.invoke(o)
    }

    /**
     * The buffer must be the `k_2` subtype, or the cast throws.
     */
    override fun releaseOutputBuffer(buffer: com.applovin.exoplayer2.c.i_2) {
        val k = payload as com.applovin.exoplayer2.i.d_2
        k.a(buffer as com.applovin.exoplayer2.i.k_2)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(o: Any?): Task<Any?> {
        val k = payload as RemoteConfig
        val task0: Task<com.google.firebase.remoteconfig.internal.a_2> = k.primaryCache.load()
        val task1: Task<com.google.firebase.remoteconfig.internal.a_2> = k.secondaryCache.load()
        return Tasks.whenAllComplete(task0, task1).continueWithTask(k.executor,
            CacheResultsContinuation(k, task0, task1)
        ) as Task<Any?>
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        val k = payload as com.applovin.exoplayer2.e.p_2
        return k.a(timeUs)
    }
}

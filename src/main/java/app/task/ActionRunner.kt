/*
 * Runs one of several unrelated deferred actions, chosen by an integer kind, on a single target
 * object cast to whatever type that kind expects. Most kinds forward to one call on the target.
 * Kind 6 restarts an activity: it uses recreate on API 28 and above, and below that tries a
 * restart through ActivityRestarter. That restart path registers lifecycle callbacks, posts a
 * token task, restarts, then posts their unregistration. It falls back to plain recreate whenever
 * the path is unavailable or throws.
 */
package app.task

import android.app.Activity
import android.app.Application
import android.os.Build
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import cameracore.CameraUseCase
import compat.ActivityHelper
import compat.ActivityRestarter
import compat.TokenTask
import compat.UnregisterTask
import io.IoUtils
import observe.ObserverHost
import preview.PreviewTask
import processing.SurfaceNode
import java.util.zip.ZipInputStream

/**
 * The kind fixes the runtime type that target must have. A mismatched pair is not caught here and
 * only fails with ClassCastException when run executes.
 */
class ActionRunner(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        // Kinds 0 to 11 have their own branch, and any other value falls through to the last
        // branch.
        when (kind) {
            0 -> (target as SessionCloseAction).session.finishClosing()
            1 -> (target as androidx.camera.core.f_2).b()
            2 -> (target as CameraUseCase).notifyReset()
            3 -> (target as SurfaceNode).releaseSurfaces()
            4 -> ((target as androidx.camera.view.c_2.a_2) as PreviewTask).execute()
            // Kind 5 invokes a no-argument function and discards its result.
            5 -> (target as Function0<*>).invoke()
            6 -> {
                val activity = target as Activity
                val version = ActivityHelper.version
                // A finishing activity is left alone, so an activity that is already going away is
                // never restarted.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= 28) {
                        val threadClass = ActivityRestarter.activityThreadClass
                        activity.recreate()
                    } else {
                        val threadClass = ActivityRestarter.activityThreadClass
                        // On API 26 and 27 the restart goes through the reflected relaunch method,
                        // so it must exist. Other levels below 28 call recreate inside the same
                        // callback bracket.
                        val needsRelaunchCall = sdkInt == 26 || sdkInt == 27
                        val relaunchCall = ActivityRestarter.relaunchMethod
                        // ok is true only when the needed reflected members exist and the
                        // bracketed restart returns without throwing. Because of short-circuiting,
                        // the run block is not entered when a member is missing.
                        val ok = (!needsRelaunchCall || relaunchCall != null) &&
                                (ActivityRestarter.stopMethodCompat != null || ActivityRestarter.stopMethod != null) &&
                                run {
                                    try {
                                        // A null token or main-thread value returns false before
                                        // any callbacks are registered, which leads to the plain
                                        // recreate fallback.
                                        val token = ActivityRestarter.tokenField.get(activity) ?: return@run false
                                        val activityThread = ActivityRestarter.mainThreadField.get(activity) ?: return@run false
                                        val application: Application = activity.application
                                        val callbacks = ActivityRestarter.RestartCallbacks(activity)
                                        // The callbacks are registered before the restart is
                                        // triggered, and the TokenTask is posted first, so both
                                        // are in place when the restarted activity reports
                                        // lifecycle events.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = ActivityRestarter.mainHandler
                                        try {
                                            handler.post(TokenTask(callbacks, token))
                                            try {
                                                if (sdkInt == 26 || sdkInt == 27) {
                                                    // The receiver is the reflected activity thread,
                                                    // followed by the activity's token, and the
                                                    // remaining arguments are fixed values.
                                                    relaunchCall!!.invoke(
                                                        activityThread,
                                                        token,
                                                        null,
                                                        null,
                                                        0,
                                                        false,
                                                        null as Any?,
                                                        null as Any?,
                                                        false,
                                                        false as Any?
                                                    )
                                                } else {
                                                    activity.recreate()
                                                }
                                            } finally {
                                                // The unregistration runs in finally, so it is
                                                // queued even when the relaunch throws. Because it
                                                // is posted to the same handler after TokenTask, it
                                                // runs after TokenTask.
                                                handler.post(UnregisterTask(application, callbacks))
                                            }
                                            true
                                        } catch (_: Throwable) {
                                            // Any throw from posting or restarting makes ok false,
                                            // so the activity is then recreated at the fallback
                                            // below.
                                            false
                                        }
                                    } catch (_: Throwable) {
                                        false
                                    }
                                }
                        // The fallback covers missing members, missing field values and any
                        // exception on the reflective path.
                        if (!ok) activity.recreate()
                    }
                }
            }
            7 -> {
                val progressBar = target as ContentLoadingProgressBar
                ContentLoadingProgressBar.e
                // Kind 7 hides the bar with GONE, which also removes it from layout.
                progressBar.visibility = View.GONE
            }
            8 -> Fragment.l(target as Fragment)
            9 -> {
                val host = target as ObserverHost
                throw UninitializedPropertyAccessException("lateinit property observer has not been initialized")
            }
            10 -> {
                val stream = target as ZipInputStream
                com.airbnb.lottie.k_2.a
                // Kind 10 closes the zip stream through IoUtils.
                IoUtils.closeQuietly(stream)
            }
            11 -> com.vungle.ads.r_2.b(target as com.vungle.ads.r_2)
            else -> com.vungle.ads.internal.presenter.f_2.h(target as com.vungle.ads.internal.presenter.f_2)
        }
    }
}

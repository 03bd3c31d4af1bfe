/*
 * A Runnable that carries one deferred action, selected by `kind`, and applies it to `payload`
 * cast to the type that branch needs. This lets one class be posted to executors and handlers for
 * many unrelated jobs: closing sessions, draining queues, rendering frames, releasing references
 * and timing out bind requests. Kind 13, and any other kind not matched, reaches the final branch
 * and finishes the activity, so the payload must then be that activity.
 */
package app.task

import android.util.Log

import capture.CaptureSession
import com.vungle.ads.internal.`b_2$a`
import com.vungle.ads.`t_2$a`
import com.zipoapps.premiumhelper.ui.settings.delete_account.PhDeleteAccountActivity
import drm.SessionManager
import io.Streams
import jobs.JobQueue
import messaging.ServiceConnection
import playbackanalytics.EventCollector
import processing.OutputSurface
import render.FrameRenderer

import java.io.InputStream

class RunnableDispatcher(@JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        if (kind == 0){
            ScheduledAction.perform(payload as ScheduledAction)
        }else if (kind == 1){
            val k = payload as CaptureSession
            k.close()
        }else if (kind == 2){
            val k = payload as OutputSurface
             // The work is re-posted to another executor wrapped as DispatchRunnable kind 3, so it
             // does not run on the current thread.
             com.zipoapps.premiumhelper.util.n_2.W().execute(DispatchRunnable(k, 3))
        }else if (kind == 3){
            val k = payload as JobQueue
            JobQueue.drain(k)
        }else if (kind == 4){
            val k = payload as Function0<*>
            k.invoke()
        }else if (kind == 5){
            val k = payload as EventCollector
            val eventTime = k.currentEventTime()
            // The event is sent with a kind 6 adapter, whose invoke does nothing, before the
            // listeners are released. Releasing first would drop the event entirely.
            k.sendEvent(eventTime, 1028, MultiTaskAdapter(eventTime, 6))
            k.listeners.release()
        }else if(kind == 6) {
            val k = payload as SessionManager.SessionReference
                // The `released` flag makes a second run of this runnable a no-op, so the session
                // is released and the reference removed at most once.
                if (!k.released) {
                    k.session?.release(k.dispatcher)
                    k.outer.references.remove(k)
                    k.released = true
                }
        }else if(kind == 7) {
            val k = payload as androidx.media3.ui.c_2
            k.o()
        }else if (kind == 8){
            val k = payload as FrameRenderer; k.renderFrame()
        }else if (kind == 9){
            // this kind has no work and always fails
            throw NullPointerException()
        }else if (kind == 10){
            val k = payload as androidx.work.impl.background.systemalarm.c_2
            androidx.work.impl.background.systemalarm.c_2.c(k)
        }else if(kind == 11){
            val k = payload as InputStream
            Streams.closeQuietly(k)
        }else if(kind == 12){
            val k = payload as com.applovin.exoplayer2.ui.d_2; com.applovin.exoplayer2.ui.d_2.b(k)
        }else if(kind == 14){
            val k = payload as ServiceConnection.BindRequest
            // The task is completed with null so its waiter is not left blocked. `trySetResult`
            // does not fail if the task has already been completed.
            Log.w("FirebaseMessaging", "Service took too long to process intent: " + k.intent.action + " Releasing WakeLock.")
            k.taskSource.trySetResult(null)
        }else if(kind == 15){
            val k = payload as com.monetization.ads.mediation.banner.d_2
            com.monetization.ads.mediation.banner.e_2.b(k)
        }else if(kind == 16){
            val k = payload as com.vungle.ads.t_2
            `t_2$a`.a(k)
        }else if(kind == 17){
            val k = payload as com.vungle.ads.internal.b_2
            `b_2$a`.b(k)
        }else{
            // Reached for kind 13 and for any kind above 17 or below 0.
            val k = payload as PhDeleteAccountActivity
            k.finish()
        }
    }
}

/*
 * Wraps one deferred callback as a Runnable: the creator picks an integer kind and supplies a
 * target and an optional payload, and run() casts both to the types that kind expects and calls
 * exactly one private handler. Handlers reach camera session and capture callbacks, a player's
 * pending playback updates, a worker's result future, event upload, and a set of static helpers
 * that take the pair as is. The instance holds only its three immutable fields, and the
 * capture-failure path chains into DispatchTask by posting one of kind 4 onto the request's app
 * executor.
 */
package app.task

import analytics.EventCollector
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.util.Pair
import androidx.work.impl.workers.ConstraintTrackingWorker
import async.PendingFuture
import camera2.CameraManagerBridge
import camera2.SessionStateCallbacks
import cameracore.CaptureFailure
import capture.CaptureResultRelay
import capture.PictureRequest
import capture.RequestTracker
import checks.StateChecks
import com.yandex.mobile.ads.impl.il1
import com.yandex.mobile.ads.impl.lu
import com.yandex.mobile.ads.impl.m3_2
import com.yandex.mobile.ads.impl.oe
import com.yandex.mobile.ads.impl.rf
import com.yandex.mobile.ads.impl.s5_2
import com.yandex.mobile.ads.impl.si0
import com.yandex.mobile.ads.impl.tq1
import com.yandex.mobile.ads.impl.ty0
import com.yandex.mobile.ads.impl.ug
import com.yandex.mobile.ads.impl.uy0
import com.yandex.mobile.ads.impl.yc1
import com.yandex.mobile.ads.impl.z5_2
import constraintlog.ConstraintLog
import delivery.DeliveryRuntime
import delivery.TransportImpl
import media.SourceContract
import platform.PlatformInfo
import playback.DecoderStats
import playback.MediaSourceRegistry
import playback.PlayerImpl
import playback.PlayerInternals
import playback.PlaylistSnapshot
import renderer.RendererEvents
import sessionevents.SessionEvent
import sessions.SessionEventSender
import settable.ValueFuture
import threads.ThreadChecks
import transportapi.DeliveryPriority
import transportapi.EventTransport
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.CountDownLatch

class CallbackTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : Runnable {
    override fun run() {
        // Kinds with no branch of their own, such as 7, 8, negative values or anything above 24,
        // reach the else branch and are cast for dispatchAdResponse; a target or payload of the
        // wrong type fails with ClassCastException, and a null cast to a non-null type fails with
        // NullPointerException.
        when (kind) {
            0 -> notifyConfigured(target as androidx.camera.core.impl.k_2, payload as androidx.camera.core.impl.m_2?)
            1 -> reportSessionError(target as androidx.camera.core.impl.r0_2.c_2)
            2 -> finishSession(target as SessionCallbackHolder, payload as CaptureSessionState?)
            3 -> notifyConfigureFailed(target as SessionStateCallbacks.ExecutorCallback, payload as CameraCaptureSession?)
            4 -> notifyCameraUnavailable(target as CameraManagerBridge.AvailabilityCallbackWrapper, payload as String?)
            5 -> deliverCaptureFailure(target as CaptureResultRelay, payload as CaptureFailure?)
            6 -> checkCaptureDelivery(target as PictureRequest, payload as androidx.camera.core.d_2?)
            9 -> applyPlaybackUpdate(target as PlayerImpl, payload as PlayerInternals.PlaybackUpdate)
            10 -> forwardPeriodEvent(target as MediaSourceRegistry.ForwardingListener, payload as Pair<*, *>)
            11 -> deliverPendingEvent(target as EventCollector.PendingEvent, payload as EventCollector)
            12 -> notifyRendererDisabled(target as RendererEvents.Dispatcher, payload as DecoderStats)
            13 -> resolveConstraintState(target as ConstraintTrackingWorker, payload as PendingFuture<*>)
            14 -> forwardDecoderMessage(target as com.applovin.exoplayer2.m.n_2.a_2?, payload as String?)
            15 -> sendHighPriority(target as SessionEventSender, payload as CountDownLatch)
            16 -> dispatchDrmEvent(
                target as com.monetization.ads.exo.drm.f_2.a_2?,
                payload as com.monetization.ads.exo.drm.f_2?,
            )
            17 -> handleNetworkMessage(target as com.vungle.ads.internal.network.e_2?, payload as String?)
            18 -> deliverTimerEvent(target as il1?, payload as il1.a_2?)
            19 -> reportLoadError(target as oe.a_2?, payload as lu?)
            20 -> deliverAdInfo(target as rf?, payload as m3_2?)
            21 -> reportAdError(target as si0?, payload as z5_2?)
            22 -> handleSurfaceTexture(target as tq1?, payload as SurfaceTexture?)
            23 -> dispatchRewardEvent(target as ty0?, payload as uy0?)
            24 -> reportLoadFailure(target as ug?, payload as z5_2?)
            else -> dispatchAdResponse(target as s5_2?, payload as yc1?)
        }
    }

    private fun notifyRendererDisabled(dispatcher: RendererEvents.Dispatcher, stats: DecoderStats) {
        // Acquire the counters' lock so pending updates are visible.
        synchronized(stats) {}
        val listener = dispatcher.listener
        val sdkLevel = PlatformInfo.SDK_LEVEL
        listener.onDisabled(stats)
    }

    private fun notifyConfigured(observable: androidx.camera.core.impl.k_2, state: androidx.camera.core.impl.m_2?) {
        observable.c(state)
    }

    private fun reportSessionError(listener: androidx.camera.core.impl.r0_2.c_2) {
        val cause = androidx.camera.core.impl.r0_2.f_2.SESSION_ERROR_SURFACE_NEEDS_RESET
        listener.onError()
    }

    /**
     * requireNonNull makes a missing holder callback fail with NullPointerException before any
     * call is made, while a null session is passed on to onSessionFinished as is.
     */
    private fun finishSession(holder: SessionCallbackHolder, session: CaptureSessionState?) {
        Objects.requireNonNull(holder.callback)
        holder.callback.onSessionFinished(session)
    }

    private fun notifyConfigureFailed(
        callbacks: SessionStateCallbacks.ExecutorCallback,
        cameraCaptureSession: CameraCaptureSession?,
    ) {
        callbacks.callback.onConfigureFailed(cameraCaptureSession)
    }

    private fun notifyCameraUnavailable(wrapper: CameraManagerBridge.AvailabilityCallbackWrapper, cameraId: String?) {
        wrapper.callback.onCameraUnavailable(cameraId)
    }

    /**
     * Kind 5 calls checkMainThread before and after the tracker update, and an aborted tracker
     * drops the failure with no effect. Otherwise n_2.x receives the message about
     * onImageCaptured() preceding onFinalResult() together with whether the capture stage's
     * completion future is done. The tracker is then marked completed, and DispatchTask kind 4
     * runs reportSaveError on the app executor.
     */
    private fun deliverCaptureFailure(relay: CaptureResultRelay, failure: CaptureFailure?) {
        val tracker = relay.tracker as RequestTracker
        ThreadChecks.checkMainThread()
        if (!tracker.aborted) {
            com.zipoapps.premiumhelper.util.n_2.x(
                "onImageCaptured() must be called before onFinalResult()",
                tracker.captureStage.completionFuture.isDone,
            )
            tracker.markCaptureCompleted()
            ThreadChecks.checkMainThread()
            val request = tracker.request
            request.getAppExecutor().execute(DispatchTask(4, request, failure))
        }
    }

    /**
     * Kind 6 checks that the request has an in-memory callback and that an image is present,
     * throwing NullPointerException when either is null; the image is not passed anywhere else
     * here.
     */
    private fun checkCaptureDelivery(request: PictureRequest, image: androidx.camera.core.d_2?) {
        Objects.requireNonNull(request.getInMemoryCallback())
        Objects.requireNonNull(image)
    }

    /**
     * Kind 9 subtracts the update's operation acks from the player's pending count first and
     * records the discontinuity and play-when-ready reasons even while acks remain outstanding, so
     * the latest reasons are the ones kept. The new playback info is applied only when the count
     * lands exactly on zero: with 3 pending, an update acking 2 leaves 1 and applies nothing, and
     * a following update acking 1 brings it to 0 and applies that update's info.
     */
    private fun applyPlaybackUpdate(player: PlayerImpl, update: PlayerInternals.PlaybackUpdate) {
        var positionDiscontinuity = true
        player.pendingOperationAcks -= update.operationAcks
        val pendingAcks = player.pendingOperationAcks
        if (update.positionDiscontinuity) {
            player.pendingDiscontinuityReason = update.discontinuityReason
            player.pendingDiscontinuity = true
        }
        if (update.hasPlayWhenReadyChangeReason) {
            player.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason
        }
        if (pendingAcks == 0) {
            val timeline: androidx.media3.common.s_2 = update.playbackInfo.timeline
            // When the current timeline's q() is false and the incoming one's is true, the masking
            // window index and position are reset to -1 and 0.
            if (!player.playbackInfo.timeline.q() && timeline.q()) {
                player.maskingWindowIndex = -1
                player.maskingWindowPositionMs = 0L
            }
            // A timeline whose q() is false must be a PlaylistSnapshot with one entry per media
            // source holder, as checkState requires; holder i receives timelines[i], so the
            // holders and the snapshot must stay in the same order.
            if (!timeline.q()) {
                val timelines = Arrays.asList(*(timeline as PlaylistSnapshot).timelines)
                StateChecks.checkState(timelines.size == player.mediaSourceHolders.size)
                for (i in 0 until timelines.size) {
                    (player.mediaSourceHolders[i] as PlayerImpl.MediaSourceHolder).timeline =
                        timelines[i] as androidx.media3.common.s_2
                }
            }
            val positionUs: Long
            // A pending discontinuity whose period id matches the current one and whose requested
            // content position equals the current position is not reported and gets the unset
            // time. Otherwise the position is the requested content position, plus period.g after
            // timeline.h has been called with the period uid and the player's period, when q() is
            // false and the period is not an ad; for example 5000000 requested and period.g of
            // 1000000 give 6000000.
            if (player.pendingDiscontinuity) {
                if (update.playbackInfo.periodId.equals(player.playbackInfo.periodId) &&
                    update.playbackInfo.requestedContentPositionUs == player.playbackInfo.positionUs
                ) {
                    positionDiscontinuity = false
                }
                if (positionDiscontinuity) {
                    if (!timeline.q() && !update.playbackInfo.periodId.isAd()) {
                        val info = update.playbackInfo
                        val periodId = info.periodId
                        val requestedPositionUs = info.requestedContentPositionUs
                        val periodUid = periodId.periodUid
                        val period = player.period
                        timeline.h(periodUid, period)
                        positionUs = requestedPositionUs + period.g
                    } else {
                        positionUs = update.playbackInfo.requestedContentPositionUs
                    }
                } else {
                    // unset time
                    positionUs = -9223372036854775807L
                }
            } else {
                positionUs = -9223372036854775807L
                positionDiscontinuity = false
            }
            // Only the pending discontinuity flag is cleared; the stored reasons stay on the
            // player and are passed again with later updates until overwritten.
            player.pendingDiscontinuity = false
            player.updatePlaybackInfo(
                update.playbackInfo,
                1,
                player.pendingPlayWhenReadyChangeReason,
                positionDiscontinuity,
                player.pendingDiscontinuityReason,
                positionUs,
                -1,
                false,
            )
        }
    }

    private fun forwardPeriodEvent(listener: MediaSourceRegistry.ForwardingListener, event: Pair<*, *>) {
        listener.`this$0`.eventListener.onPeriodEvent(event.first as Int?, event.second as SourceContract.PeriodKey?)
    }

    /**
     * Kind 11 reverses the usual roles: the target is the event and the payload is the collector
     * that receives its time and data.
     */
    private fun deliverPendingEvent(event: EventCollector.PendingEvent, collector: EventCollector) {
        collector.onEvent(event.time, event.data)
    }

    /**
     * Kind 13 works inside the worker.d monitor, so reading worker.e and completing the future
     * happen as one step for other code locking the same object. When worker.e is true the future
     * is set to the value from androidx.work.p_2.a_2.b_2() and innerFuture is ignored; otherwise
     * the worker's future follows innerFuture through setFuture.
     */
    private fun resolveConstraintState(worker: ConstraintTrackingWorker, innerFuture: PendingFuture<*>) {
        synchronized(worker.d) {
            if (worker.e) {
                val future: ValueFuture<androidx.work.p_2.a_2> = worker.future
                val logTag = ConstraintLog.TAG
                future.set(androidx.work.p_2.a_2.b_2())
            } else {
                worker.future.setFuture(innerFuture)
            }
        }
    }

    /**
     * This handler and those from kind 16 onward pass target and payload, nulls included,
     * unchanged to a static method; dispatchAdResponse is the only one that calls a method on the
     * payload's class, with the target first.
     */
    private fun forwardDecoderMessage(dispatcher: com.applovin.exoplayer2.m.n_2.a_2?, message: String?) {
        com.applovin.exoplayer2.m.n_2.a_2.j(dispatcher, message)
    }

    /**
     * Kind 15 requires the sender's transport to be a TransportImpl, otherwise
     * IllegalArgumentException is thrown. The latch is counted down only after upload returns, so
     * if the type check or the upload throws, a thread waiting on the latch is not released by
     * this task.
     */
    private fun sendHighPriority(sender: SessionEventSender, countDownLatch: CountDownLatch) {
        val priority = DeliveryPriority.HIGHEST
        val transport: EventTransport<SessionEvent> = sender.transport
        if (transport !is TransportImpl<*>) {
            throw IllegalArgumentException("Expected instance of TransportImpl.")
        }
        val deliveryContext = transport.context.withPriority(priority)
        DeliveryRuntime.getInstance().uploader.upload(deliveryContext, 1)
        countDownLatch.countDown()
    }

    private fun dispatchDrmEvent(
        dispatcher: com.monetization.ads.exo.drm.f_2.a_2?,
        session: com.monetization.ads.exo.drm.f_2?,
    ) {
        com.monetization.ads.exo.drm.f_2.a_2.a(dispatcher, session)
    }

    private fun handleNetworkMessage(handler: com.vungle.ads.internal.network.e_2?, message: String?) {
        com.vungle.ads.internal.network.e_2.a(handler, message)
    }

    private fun deliverTimerEvent(ilVar: il1?, event: il1.a_2?) {
        il1.g(ilVar, event)
    }

    private fun reportLoadError(aVar: oe.a_2?, error: lu?) {
        oe.a_2.j(aVar, error)
    }

    private fun deliverAdInfo(rfVar: rf?, adInfo: m3_2?) {
        rf.f(rfVar, adInfo)
    }

    private fun reportAdError(si0Var: si0?, error: z5_2?) {
        si0.b(si0Var, error)
    }

    private fun handleSurfaceTexture(tq1Var: tq1?, surface: SurfaceTexture?) {
        tq1.a(tq1Var, surface)
    }

    private fun dispatchRewardEvent(ty0Var: ty0?, event: uy0?) {
        ty0.e(ty0Var, event)
    }

    private fun reportLoadFailure(ugVar: ug?, error: z5_2?) {
        ug.b(ugVar, error)
    }

    private fun dispatchAdResponse(response: s5_2?, yc1Var: yc1?) {
        yc1.f(response, yc1Var)
    }
}

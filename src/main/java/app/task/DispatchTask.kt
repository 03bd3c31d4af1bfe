/*
 * Runs one deferred callback chosen by an integer kind, with a target and an optional payload cast
 * in run() to the types that kind expects. Kind 4 is posted by CallbackTask after a capture
 * failure and ends in the on-disk callback's onError. Other handlers feed camera observers and
 * session callbacks, settle a deferrable surface's termination, turn camera state into preview
 * stream work, cancel a worker's future, show a date range error and forward to static helpers;
 * kinds without a branch, such as 3, 7, 8 or 9, reach deliverAdInfo.
 */
package app.task

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.util.Size
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.view.PreviewView
import async.PendingFuture
import camera2.SessionStateCallbacks
import cameracore.CameraLog
import cameracore.PreviewCase
import cameracore.SurfaceRequestHandle
import capture.PictureRequest
import com.google.android.material.textfield.TextInputLayout
import com.monetization.ads.common.AdImpressionData
import com.yandex.mobile.ads.impl.et0
import com.yandex.mobile.ads.impl.gh0
import com.yandex.mobile.ads.impl.m3_2
import com.yandex.mobile.ads.impl.oe
import com.yandex.mobile.ads.impl.rf
import com.yandex.mobile.ads.impl.ty0
import com.yandex.mobile.ads.impl.wc1
import com.yandex.mobile.ads.impl.xc1
import completer.CompleterFutures
import config.Flags
import futurechain.AsyncFunctionAdapter
import futurechain.ChainedFuture
import futurechain.FutureOps
import invalidation.TableObserver
import previewstate.CaptureWaitResolver
import previewstate.StreamStartStep
import previewstate.StreamStateCallback
import room.LoggingDatabase
import room.QueryLogging
import runtime.Checks
import settable.BaseFuture
import workimpl.WorkerRunner
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.Objects
import java.util.concurrent.Future

class DispatchTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> notifyObserver(target as androidx.camera.core.impl.k_2, payload as androidx.camera.core.impl.s_2?)
            1 -> notifySessionReady(target as SessionStateCallbacks.ExecutorCallback, payload as CameraCaptureSession?)
            2 -> provideSurface(target as PreviewCase.SurfaceSupplier, payload as SurfaceRequestHandle?)
            4 -> reportSaveError(target as PictureRequest)
            5 -> handleSurfaceTermination(target as DeferrableSurface, payload as String?)
            6 -> updateStreamState(
                target as androidx.camera.core.impl.c0_2.a_2,
                payload as androidx.camera.core.impl.c0_2.b_2,
            )
            10 -> failDetachedCall(target)
            11 -> notifyTablesInvalidated(target as TableObserver, payload as Array<String>)
            12 -> logQuery(target as LoggingDatabase, payload as String)
            13 -> runSerially(target as Runnable?, payload)
            14 -> cancelIfStopped(target as WorkerRunner, payload as PendingFuture<*>)
            15 -> forwardDecoderEvent(
                target as com.applovin.exoplayer2.m.n_2.a_2?,
                payload as com.applovin.exoplayer2.c.e_2?,
            )
            16 -> showInvalidRangeError(target as com.google.android.material.datepicker.d_2, payload as String)
            17 -> dispatchAdEvent(target as com.vungle.ads.r_2?, payload as com.vungle.ads.i0_2?)
            18 -> reportFailure(target as et0?, payload as Throwable?)
            19 -> deliverMessage(target as gh0?, payload as String?)
            20 -> reportException(target as oe.a_2?, payload as Exception?)
            21 -> reportImpression(target as rf?, payload as AdImpressionData?)
            @Suppress("UNCHECKED_CAST")
            22 -> deliverItems(target as ty0?, payload as List<Nothing>?)
            23 -> reportWrappedImpression(target as wc1?, payload as AdImpressionData?)
            else -> deliverAdInfo(target as xc1?, payload as m3_2?)
        }
    }

    private fun notifyObserver(observable: androidx.camera.core.impl.k_2, state: androidx.camera.core.impl.s_2?) {
        observable.b(state)
    }

    private fun notifySessionReady(
        callbacks: SessionStateCallbacks.ExecutorCallback,
        cameraCaptureSession: CameraCaptureSession?,
    ) {
        callbacks.callback.onReady(cameraCaptureSession)
    }

    private fun provideSurface(supplier: PreviewCase.SurfaceSupplier, request: SurfaceRequestHandle?) {
        val defaults: PreviewCase.Defaults = PreviewCase.DEFAULT_CONFIG
        supplier.onSurfaceRequested(request)
    }

    /**
     * Kind 4 reads only the target; a missing on-disk callback throws IllegalStateException,
     * otherwise onError is called with no arguments.
     */
    private fun reportSaveError(request: PictureRequest) {
        request.getInMemoryCallback()
        if (request.getOnDiskCallback() == null) {
            throw IllegalStateException("One and only one callback is allowed.")
        }
        val callback = request.getOnDiskCallback()
        Objects.requireNonNull(callback)
        callback.onError()
    }

    /**
     * Kind 5 calls get() on surface.e first. If it returns, surface.e(...) receives the
     * decremented static counter DeferrableSurface.l, the current DeferrableSurface.k and "Surface
     * terminated". Any Exception from either call is logged with the supplied stack trace and
     * rethrown as IllegalArgumentException whose message labels surface.c and surface.b as closed
     * and use_count; the counter is not decremented when get() throws.
     */
    private fun handleSurfaceTermination(surface: DeferrableSurface, stackTrace: String?) {
        val undefinedSize: Size = DeferrableSurface.i
        try {
            surface.e.get()
            surface.e(DeferrableSurface.l.decrementAndGet(), DeferrableSurface.k.get(), "Surface terminated")
            return
        } catch (e: Exception) {
            CameraLog.error("DeferrableSurface", "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace")
            synchronized(surface.a) {
                throw IllegalArgumentException(
                    String.format(
                        "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                        surface,
                        surface.c,
                        surface.b,
                    ),
                    e,
                )
            }
        }
    }

    /**
     * Kind 6 does nothing unless adapter.c.get() is true. A non-null result.b cancels the
     * observer's pending stream future without interrupting it and sets IDLE. Otherwise CLOSING,
     * CLOSED, RELEASING or RELEASED set IDLE and, if observer.f is set, clear it and cancel the
     * pending future; OPENING, OPEN or PENDING_OPEN start stream work only while observer.f is
     * false; any other state, including null, changes nothing.
     */
    private fun updateStreamState(
        adapter: androidx.camera.core.impl.c0_2.a_2,
        result: androidx.camera.core.impl.c0_2.b_2,
    ) {
        if (adapter.c.get()) {
            val error = result.b
            val hasValue = error == null
            val observer = adapter.d
            if (hasValue) {
                if (error != null) {
                    throw IllegalStateException("Result contains an error. Does not contain a value.")
                }
                val stateObserver = observer as androidx.camera.view.a_2
                val state = result.a as androidx.camera.core.impl.B_2.a_2?
                if (state != androidx.camera.core.impl.B_2.a_2.CLOSING &&
                    state != androidx.camera.core.impl.B_2.a_2.CLOSED &&
                    state != androidx.camera.core.impl.B_2.a_2.RELEASING &&
                    state != androidx.camera.core.impl.B_2.a_2.RELEASED
                ) {
                    // observer.f stops a second chain from being built until a closing state
                    // clears it. The chain waits on a CaptureWaitResolver future, then
                    // StreamStartStep, then IndexedFunction with 5, each on an executor from
                    // n_2.A(); the last future is kept in observer.e so the closing and error
                    // paths can cancel it, and StreamStateCallback is attached with the shared
                    // list.
                    if ((state == androidx.camera.core.impl.B_2.a_2.OPENING ||
                            state == androidx.camera.core.impl.B_2.a_2.OPEN ||
                            state == androidx.camera.core.impl.B_2.a_2.PENDING_OPEN) &&
                        !stateObserver.f
                    ) {
                        stateObserver.a(PreviewView.g_2.IDLE)
                        val list = ArrayList<Any?>()
                        val cameraInfo: androidx.camera.core.impl.A_2 = stateObserver.a
                        val chain = ChainedFuture.from(
                            CompleterFutures.getFuture(CaptureWaitResolver(stateObserver, cameraInfo, list)),
                        )
                        val startStep = StreamStartStep(stateObserver)
                        val startExecutor = com.zipoapps.premiumhelper.util.n_2.A()
                        val started = FutureOps.transformAsync(chain, startStep, startExecutor)
                        val streamingStep = IndexedFunction(stateObserver, 5)
                        val streamingExecutor = com.zipoapps.premiumhelper.util.n_2.A()
                        val streaming = FutureOps.transformAsync(started, AsyncFunctionAdapter(streamingStep), streamingExecutor)
                        stateObserver.e = streaming
                        val callback = StreamStateCallback(stateObserver, list, cameraInfo)
                        val listenerExecutor = com.zipoapps.premiumhelper.util.n_2.A()
                        streaming.addListener(FutureOps.CallbackListener(streaming, callback), listenerExecutor)
                        stateObserver.f = true
                    }
                } else {
                    stateObserver.a(PreviewView.g_2.IDLE)
                    if (stateObserver.f) {
                        stateObserver.f = false
                        val pending: Future<*>? = stateObserver.e
                        if (pending != null) {
                            pending.cancel(false)
                            stateObserver.e = null
                        }
                    }
                }
            } else {
                val stateObserver = observer as androidx.camera.view.a_2
                val pending: Future<*>? = stateObserver.e
                if (pending != null) {
                    pending.cancel(false)
                    stateObserver.e = null
                }
                stateObserver.a(PreviewView.g_2.IDLE)
            }
        }
    }

    // The captured owner is always null here, so this always fails.
    private fun failDetachedCall(owner: Any?): Nothing {
        Checks.checkValue(owner)
        val flags = Flags.DEFAULT
        throw NullPointerException()
    }

    private fun notifyTablesInvalidated(observer: TableObserver, tables: Array<String>): Nothing {
        val level = QueryLogging.LEVEL
        val copy = Arrays.copyOf(tables, tables.size)
        throw NullPointerException()
    }

    private fun logQuery(database: LoggingDatabase, query: String): Nothing {
        throw NullPointerException()
    }

    // The owning executor is always null here, so the command never runs.
    private fun runSerially(command: Runnable?, executor: Any?): Nothing {
        Checks.checkValue(executor)
        throw NullPointerException()
    }

    /**
     * Kind 14 cancels the given future, allowing interruption, only when the runner's result
     * future already holds a BaseFuture.Cancellation; otherwise the future is left alone.
     */
    private fun cancelIfStopped(runner: WorkerRunner, future: PendingFuture<*>) {
        if (runner.resultFuture.value is BaseFuture.Cancellation) {
            future.cancel(true)
        }
    }

    /**
     * This handler and those from kind 17 onward pass target and payload, nulls included,
     * unchanged to a static method on the target's class.
     */
    private fun forwardDecoderEvent(
        dispatcher: com.applovin.exoplayer2.m.n_2.a_2?,
        event: com.applovin.exoplayer2.c.e_2?,
    ) {
        com.applovin.exoplayer2.m.n_2.a_2.i(dispatcher, event)
    }

    /**
     * Kind 16 sets a three-line error on the picker's text field: a fixed string, the typed text
     * inside a format string, and the date from H_2.g() formatted by picker.d inside another.
     * Spaces in the typed text and the formatted date become no-break spaces so neither value is
     * split across lines; "Jan 5" stays on one line. picker.a() runs after the error is set.
     */
    private fun showInvalidRangeError(picker: com.google.android.material.datepicker.d_2, text: String) {
        val layout: TextInputLayout = picker.c
        val context: Context = layout.context
        val string = context.getString(2131952031)
        val s1 = String.format(context.getString(2131952033), text.replace(' ', '\u00a0'))
        val string1 = context.getString(2131952032)
        val date = Date(com.google.android.material.datepicker.H_2.g().timeInMillis)
        layout.setError(
            string + "\n" + s1 + "\n" +
                String.format(string1, picker.d.format(date).replace(' ', '\u00a0')),
        )
        picker.a()
    }

    private fun dispatchAdEvent(ad: com.vungle.ads.r_2?, event: com.vungle.ads.i0_2?) {
        com.vungle.ads.r_2.a(ad, event)
    }

    private fun reportFailure(et0Var: et0?, th: Throwable?) {
        et0.c(et0Var, th)
    }

    private fun deliverMessage(gh0Var: gh0?, str: String?) {
        gh0.b(gh0Var, str)
    }

    private fun reportException(aVar: oe.a_2?, exception: Exception?) {
        oe.a_2.c(aVar, exception)
    }

    private fun reportImpression(rfVar: rf?, impressionData: AdImpressionData?) {
        rf.h(rfVar, impressionData)
    }

    private fun deliverItems(ty0Var: ty0?, items: List<Nothing>?) {
        ty0.d(ty0Var, items)
    }

    private fun reportWrappedImpression(wc1Var: wc1?, impressionData: AdImpressionData?) {
        wc1.b(wc1Var, impressionData)
    }

    private fun deliverAdInfo(xc1Var: xc1?, adInfo: m3_2?) {
        xc1.c(xc1Var, adInfo)
    }
}

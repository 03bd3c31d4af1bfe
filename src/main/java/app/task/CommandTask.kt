/*
 * Runs one deferred command chosen by an integer kind against a single target, with no payload;
 * unlike the other task classes here, the target is the first constructor argument and the kind
 * the second. run() casts the target to the type the kind expects and calls one handler, covering
 * camera session and surface cleanup, emoji font metadata loading, streaming and session steps,
 * drawable and side-sheet updates, and static forwarders. Kind 15 and any other value without a
 * branch reach runPresenterTask.
 */
package app.task

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.camera.core.impl.DeferrableSurface
import com.google.android.material.sidesheet.SideSheetBehavior
import com.vungle.ads.internal.`b_2$a`
import com.vungle.ads.`t_2$a`
import drag.DragHelper
import fonts.FontResult
import media.StreamingPeriod
import room.LoggingDatabase
import runtime.Checks
import scheduling.PendingAction
import session.SessionController
import tracing.Tracing
import typefaces.FontFiles
import typefaces.TypefaceFactory
import java.nio.MappedByteBuffer

class CommandTask(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> closeSessions(target as LinkedHashSet<*>)
            1 -> releaseSurface(target as DeferrableSurface?)
            2 -> loadEmojiMetadata(target as androidx.emoji2.text.l_2.b_2)
            3 -> completePreparation(target as StreamingPeriod)
            4 -> updateSessionState(target as SessionController)
            5 -> failDetachedCall(target)
            6 -> failQueryCallback(target as LoggingDatabase)
            7 -> runAlarmCommand(target as androidx.work.impl.background.systemalarm.c_2?)
            8 -> invalidateAnimation(target as com.airbnb.lottie.q_2)
            9 -> settleSheet(target as SideSheetBehavior.b_2)
            10 -> refreshTimePicker(target as com.google.android.material.timepicker.c_2)
            11 -> dispatchAdCallback(target as com.vungle.ads.t_2?)
            12 -> dispatchInternalCallback(target as com.vungle.ads.internal.b_2?)
            13 -> runInternalTask(target as com.vungle.ads.internal.j_2?)
            14 -> performPendingAction(target as PendingAction?)
            else -> runPresenterTask(target as com.vungle.ads.internal.presenter.f_2?)
        }
    }

    /**
     * Sessions are closed in the set's insertion order, each passed to its own callback's
     * onSessionClosed; every element must be a CaptureSessionState, and the callbacks must not
     * change the set while it is iterated.
     */
    private fun closeSessions(sessions: LinkedHashSet<*>) {
        for (item in sessions) {
            val session = item as CaptureSessionState
            session.getCallback().onSessionClosed(session)
        }
    }

    private fun releaseSurface(surface: DeferrableSurface?) {
        SurfaceProcessingSession.heldSurfaces.remove(surface)
    }

    /**
     * Kind 2 returns at once when loader.h is null under the loader.d lock. Otherwise the font
     * result from loader.d() must have result code 0: code 2 first takes and releases the lock,
     * and a non-zero code such as 1 throws "fetchFonts result is not OK. (1)". Every failure,
     * including a missing typeface or mapped file, ends in the outer catch, where loader.h, read
     * again under the lock, gets a(e); on success it gets b(metadata). loader.b() runs after
     * either outcome.
     */
    private fun loadEmojiMetadata(loader: androidx.emoji2.text.l_2.b_2) {
        val lock = loader.d
        synchronized(lock) {
            if (loader.h == null) {
                return
            }
        }
        try {
            val fontResult: FontResult = loader.d()
            val resultCode = fontResult.resultCode
            if (resultCode == 2) {
                synchronized(loader.d) {}
            }
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            val metadata: androidx.emoji2.text.n_2
            try {
                val sdkLevel = Tracing.SDK_LEVEL
                Tracing.Sections.begin("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context: Context = loader.a
                val fontResults = arrayOf<FontResult>(fontResult)
                val typeface: Typeface? = TypefaceFactory.impl.createFromFontResults(context, fontResults, 0)
                val buffer: MappedByteBuffer? = FontFiles.mapFile(loader.a, fontResult.uri)
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                // Two trace sections are open from here. A failure in the inner try is ended once
                // by the inner catch and once by the outer one, a failure before it only by the
                // outer catch, and success ends both with the two end calls that follow, so begins
                // and ends stay paired on every path.
                try {
                    Tracing.Sections.begin("EmojiCompat.MetadataRepo.create")
                    metadata = androidx.emoji2.text.n_2(typeface, androidx.emoji2.text.m_2.a(buffer))
                } catch (e1: Throwable) {
                    val level = Tracing.SDK_LEVEL
                    Tracing.Sections.end()
                    throw e1
                }
                Tracing.Sections.end()
            } catch (e1: Throwable) {
                val level = Tracing.SDK_LEVEL
                Tracing.Sections.end()
                throw e1
            }
            Tracing.Sections.end()
            synchronized(loader.d) {
                val callback: androidx.emoji2.text.f_2.i_2? = loader.h
                if (callback != null) {
                    callback.b(metadata)
                }
            }
            loader.b()
        } catch (e: Throwable) {
            synchronized(loader.d) {
                val callback: androidx.emoji2.text.f_2.i_2? = loader.h
                if (callback != null) {
                    callback.a(e)
                }
            }
            loader.b()
        }
    }

    private fun completePreparation(period: StreamingPeriod) {
        val headers: Map<String, String> = StreamingPeriod.HEADERS
        period.finishPrepare()
    }

    private fun updateSessionState(controller: SessionController) {
        controller.updateState(2)
    }

    // The captured owner is always null here, so this always fails.
    private fun failDetachedCall(owner: Any?): Nothing {
        Checks.checkValue(owner)
        throw NullPointerException()
    }

    private fun failQueryCallback(database: LoggingDatabase): Nothing {
        throw NullPointerException()
    }

    private fun runAlarmCommand(dispatcher: androidx.work.impl.background.systemalarm.c_2?) {
        androidx.work.impl.background.systemalarm.c_2.c(dispatcher)
    }

    /**
     * Kind 8 asks the drawable's attached callback to invalidate it; with no callback attached
     * nothing happens.
     */
    private fun invalidateAnimation(animation: com.airbnb.lottie.q_2) {
        val drawable: Drawable = animation
        val flag = com.airbnb.lottie.q_2.N
        val callback = drawable.callback
        if (callback != null) {
            callback.invalidateDrawable(drawable)
        }
    }

    /**
     * Kind 9 clears settler.b first. While the drag helper keeps settling, settler.a is called
     * again with its own a value; with no drag helper or once settling stops, behavior.s receives
     * that value only if behavior.h is 2.
     */
    private fun settleSheet(settler: SideSheetBehavior.b_2) {
        settler.b = false
        val behavior = settler.`this$0`
        val dragHelper: DragHelper? = behavior.i
        if (dragHelper != null && dragHelper.continueSettling()) {
            settler.a(settler.a)
        } else if (behavior.h == 2) {
            behavior.s(settler.a)
        }
    }

    private fun refreshTimePicker(picker: com.google.android.material.timepicker.c_2) {
        picker.g()
    }

    /**
     * Kinds 11 to 15 hand the nullable target unchanged to a static method, so any null handling
     * happens there.
     */
    private fun dispatchAdCallback(ad: com.vungle.ads.t_2?) {
        `t_2$a`.g(ad)
    }

    private fun dispatchInternalCallback(adInternal: com.vungle.ads.internal.b_2?) {
        `b_2$a`.f(adInternal)
    }

    private fun runInternalTask(task: com.vungle.ads.internal.j_2?) {
        com.vungle.ads.internal.j_2.b(task)
    }

    private fun performPendingAction(action: PendingAction?) {
        PendingAction.perform(action)
    }

    private fun runPresenterTask(presenter: com.vungle.ads.internal.presenter.f_2?) {
        com.vungle.ads.internal.presenter.f_2.f(presenter)
    }
}

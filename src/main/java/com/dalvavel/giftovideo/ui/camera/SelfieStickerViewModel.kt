package com.dalvavel.giftovideo.ui.camera

import Hb.B_2
import Hb.M_2
import Hb.o0_2
import Jb.f_2
import Jb.i_2
import Kb.q_2
import Kb.t0_2
import android.graphics.Bitmap
import androidx.lifecycle.I_2
import androidx.lifecycle.a0_2
import app.appstate.CacheDirProvider
import app.camera.listeners.SelfieStickerInitCoroutine
import event.Event
import model.Size
import app.camera.CameraHandle
import java.io.File

class SelfieStickerViewModel(
    cameraRepository: CameraHandle,
    repository: Ob.c_2,
    internal val appFilesProvider: CacheDirProvider,
    internal val firebaseCrashlytics: Qa.a_2<y6.f_2>,
) : a0_2() {

    internal val cameraRepository: CameraHandle
    internal val repository: B_2 = repository
    internal val state = t0_2.a<Unit>(null)
    internal val events = i_2.a<SelfieStickerViewModel.Result>(-1, null, 6)
    internal val uiEvents = I_2<Event<NavigationEvent>>()
    /**
     * Exposes the same instance as uiEvents, not a copy.
     */
    val uiEventsLive: I_2<Event<NavigationEvent>> = uiEvents

    internal var resultFlow: f_2<SelfieStickerViewModel.Frame>? = null

    internal var framesState: M_2<out List<SelfieStickerViewModel.Result>>? = null
    internal var framesJob: o0_2? = null
    var outputFile: File? = null

    init {
        // Assigned before the launch below, because that coroutine receives this view model.
        this.cameraRepository = cameraRepository

        // Launch the initialization coroutine in the view model scope
        Hb.f_2.g(q_2.I(this), null, null, SelfieStickerInitCoroutine(this, null), 3)
    }

    /**
     * One bitmap with its position in the sequence and its delay.
     */
    class Frame(
        internal val frameIndex: Int,
        internal val delayMs: Int,
        internal val bitmap: Bitmap,
    )

    /**
     * Outcome for one frame file, with its resolution, location and time taken.
     */
    data class Result(
        val success: Boolean,
        val resolution: Size<Int>,
        val dirPath: String,
        val filename: String,
        val delayMs: Int,
        val executionTimeMs: Long,
    )
}

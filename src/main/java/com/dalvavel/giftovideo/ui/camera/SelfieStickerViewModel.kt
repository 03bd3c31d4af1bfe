/*
 * ViewModel for selfie sticker recording. It holds the camera handle, the provider, the latest
 * camera frame and the per-recording state. The init block starts camera setup in viewModelScope.
 * The three handle methods hand the work to HandleStartRecord, HandleEndRecord and
 * handleDurationTooShort, passing this ViewModel as shared state. Results reach the screen as
 * NavigationEvents wrapped in Event through uiEventsLive.
 */
package com.dalvavel.giftovideo.ui.camera

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import android.graphics.Bitmap
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appstate.CacheDirProvider
import app.camera.CameraFrame
import app.camera.listeners.handleDurationTooShort
import app.camera.listeners.initSelfieStickerCamera
import event.Event
import app.util.Size2 as Size
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import app.camera.CameraHandle
import java.io.File

class SelfieStickerViewModel(
    cameraHandle: CameraHandle,
    internal val dispatcher: CoroutineDispatcher,
    internal val appFilesProvider: CacheDirProvider,
    internal val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
) : ViewModel() {

    internal val cameraHandle: CameraHandle
    internal val cameraProvider = MutableStateFlow<ProcessCameraProvider?>(null)
    /**
     * A conflated channel keeps only the newest frame, so sending never suspends and slow readers
     * skip older frames.
     */
    internal val cameraFrames = Channel<CameraFrame>(Channel.CONFLATED)
    internal val uiEvents = MutableLiveData<Event<NavigationEvent>>()
    /**
     * Exposes the same LiveData object as uiEvents.
     */
    val uiEventsLive: MutableLiveData<Event<NavigationEvent>> = uiEvents

    internal var framesChannel: Channel<SelfieStickerViewModel.Frame>? = null

    internal var framesState: Deferred<List<SelfieStickerViewModel.Result>>? = null
    internal var framesJob: Job? = null
    var outputDir: File? = null

    init {
        // Properties declared above are already set here. The handle is assigned before the
        // launch, so the setup coroutine can read it.
        this.cameraHandle = cameraHandle

        // Launch the initialization coroutine in the view model scope
        viewModelScope.launch { initSelfieStickerCamera(this@SelfieStickerViewModel) }
    }

    /**
     * Starts taking the analyzer's frames into a new frames directory.
     */
    fun handleStartRecord() {
        // Calls an invoke declared on CoroutineScope inside HandleStartRecord, with viewModelScope
        // as the receiver. HandleStartRecord decides how to launch.
        with(HandleStartRecord(this)) { viewModelScope.invoke() }
    }

    /**
     * Ends the recording; once every frame is saved, the frames go to the edit screen.
     */
    fun handleEndRecord() {
        // Runs inside a new coroutine so that the call can suspend.
        viewModelScope.launch { HandleEndRecord(this@SelfieStickerViewModel)() }
    }

    /**
     * A hold too short to record: drops what was taken and tells the screen.
     */
    fun handleDurationTooShortError() {
        viewModelScope.launch { handleDurationTooShort(this@SelfieStickerViewModel) }
        // LiveData.setValue must run on the main thread, so this method has to be called from it.
        uiEvents.value = Event(NavigationEvent.DurationTooShort)
    }

    /**
     * One captured bitmap, with its position and delay, before it is saved.
     */
    class Frame(
        internal val frameIndex: Int,
        internal val delayMs: Int,
        internal val bitmap: Bitmap,
    )

    /**
     * Outcome of saving one frame. Size here is the alias for app.util.Size2.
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

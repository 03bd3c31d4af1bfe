/*
 * Holds the edit screen's state. It reads the fragment arguments from the saved state, reserves a
 * numbered cache directory for its output, and on creation launches CalveRelInitCoroutine in
 * viewModelScope. Each of the four build methods turns an ExtractResult into a
 * CalveRelUiState.Content. To do so it reads the frames list, preloads the first bitmap and
 * attaches a fresh default EditConfig. The methods differ only in whether the default playback
 * speed comes from the frame delay or is fixed at MAX_PLAYBACK_SPEED. When the view model is
 * cleared, the output directory is deleted in the background.
 */
package com.dalvavel.giftovideo.ui.edit

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appstate.CacheDirProvider
import capture.CaptureMode
import com.dalvavel.giftovideo.codec.EditConfig
import com.dalvavel.giftovideo.codec.EditFrame
import config.FirebaseRemoteConfigHolder
import counters.TempDirCounter
import dagger.Lazy
import event.Event
import app.frames.ExtractResult
import app.frames.GifFramesExtractor
import app.frames.ImagesFramesExtractor
import app.frames.SelfieStickerFramesExtractor
import app.frames.VideoFramesExtractor
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.codec.AspectRatio
import app.media.codec.BackgroundColor
import app.bitmap.BitmapLoader
import app.media.codec.PlayDirection
import app.media.codec.ScaleMode
import java.io.File
import javax.inject.Inject
import kotlin.math.min

/**
 * ViewModel for the gif edit process.
 */
class CalveRelViewModel @Inject constructor(
    val gifFramesExtractor: Lazy<GifFramesExtractor>,
    val videoFramesExtractor: Lazy<VideoFramesExtractor>,
    val imagesFramesExtractor: Lazy<ImagesFramesExtractor>,
    val selfieStickerFramesExtractor: Lazy<SelfieStickerFramesExtractor>,
    val bitmapLoader: BitmapLoader,
    private val analyticsTracker: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val firebaseRemoteConfigHolder: FirebaseRemoteConfigHolder,
    appFilesProvider: CacheDirProvider,
    private val defaultScope: CoroutineScope,
    state: SavedStateHandle,
) : ViewModel() {

    /**
     * Read from the "data" key of the saved state; the !! throws NullPointerException during
     * construction when that argument is absent.
     */
    val fragmentData = state.get<CalveRelFragmentData>("data")!!

    /**
     * Starts as Empty; BottomMenuItemUpdater changes it only while it holds Content and leaves any
     * other state untouched.
     */
    val configState = MutableStateFlow<CalveRelUiState>(CalveRelUiState.Empty)

    /**
     * Writes go to this mutable object, and observers get the same object through the read-only
     * result view.
     */
    val resultLiveData: MutableLiveData<Event<CalveRelEvent>> = MutableLiveData()
    val result: LiveData<Event<CalveRelEvent>> = resultLiveData

    // Each view model works in its own numbered directory below the edit folder.
    val outputDir: File = run {
        // The type is fixed to EDIT, so the when below always picks "edit"; the CAMERA branch
        // keeps the when expression exhaustive over CaptureMode.
        val type = CaptureMode.EDIT
        // Post-increment: the directory takes the counter's current value and the counter moves
        // on, e.g. count 3 gives "edit/3" and leaves count at 4.
        val id = TempDirCounter.count++
        val dirName = when (type) {
            CaptureMode.EDIT -> "edit"
            CaptureMode.CAMERA -> "camera"
        }
        File(appFilesProvider.resolveCacheDir(), "$dirName/$id")
    }

    /**
     * Read by every build method and by loadFirstFrameAndGetTime, so it must be assigned before
     * any of them runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var frames: List<EditFrame>

    init {
        // The init coroutine runs in viewModelScope, so it is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            CalveRelInitCoroutine(this@CalveRelViewModel)(this)
        }
    }

    suspend fun buildScaledInput(extractResult: ExtractResult): CalveRelUiState.Content {
        val config = createDefaultEditConfig()

        // Suspends until the first frame's bitmap has loaded on the analyticsTracker dispatcher;
        // with no frames it returns at once.
        loadFirstFrameAndGetTime()
        // Speed is capped so that at most MAX_FRAME_DELAY_MS frames are taken into account.
        val maxFrameDelayMs = min(extractResult.minFrameDelayMs, MAX_FRAME_DELAY_MS)
        // Worked example: minFrameDelayMs 60 gives 60 / 20 = 3; 200 gives 10, capped to 5; a delay
        // of 20 or less is divided by itself and gives 1.
        val playbackSpeedDefault =
            min(
                (extractResult.minFrameDelayMs.toFloat() / maxFrameDelayMs.toFloat()),
                MAX_PLAYBACK_SPEED
            )

        val renderSize = extractResult.renderResolution
        // Width and height come from renderResolution and framePaths from a snapshot of frames;
        // isGifPreviewSupported is false for a pick-video action, and because && short-circuits
        // the remote config is only queried otherwise.
        val content = CalveRelUiState.Content(
            width = renderSize.width,
            height = renderSize.height,
            inputData = extractResult.inputData,
            framePaths = frames.toImmutableList(),
            inputDurationMs = extractResult.durationMs,
            playbackSpeedDefault = playbackSpeedDefault,
            // Set default values so that renderer is able to render the content
            editConfig = config,
            isGifPreviewSupported = fragmentData.isPickVideoAction.not() &&
                    firebaseRemoteConfigHolder.isGifPreviewEnabled(),
        )

        return content
    }

    /**
     * Same as buildScaledInput, except the default playback speed is always MAX_PLAYBACK_SPEED
     * whatever the frame delay.
     */
    suspend fun buildFixedScaleInput(extractResult: ExtractResult): CalveRelUiState.Content {
        val config = createDefaultEditConfig()

        loadFirstFrameAndGetTime()

        val renderSize = extractResult.renderResolution
        val content = CalveRelUiState.Content(
            width = renderSize.width,
            height = renderSize.height,
            inputData = extractResult.inputData,
            framePaths = frames.toImmutableList(),
            inputDurationMs = extractResult.durationMs,
            playbackSpeedDefault = MAX_PLAYBACK_SPEED,
            // Set default values so that renderer is able to render the content
            editConfig = config,
            isGifPreviewSupported = fragmentData.isPickVideoAction.not() &&
                    firebaseRemoteConfigHolder.isGifPreviewEnabled(),
        )

        return content
    }

    /**
     * Computes exactly as buildScaledInput does, including the delay-based speed and its cap.
     */
    suspend fun buildScaledInputWithSize(extractResult: ExtractResult): CalveRelUiState.Content {
        val config = createDefaultEditConfig()

        loadFirstFrameAndGetTime()
        val maxFrameDelayMs = min(extractResult.minFrameDelayMs, MAX_FRAME_DELAY_MS)
        val playbackSpeedDefault =
            min(
                (extractResult.minFrameDelayMs.toFloat() / maxFrameDelayMs.toFloat()),
                MAX_PLAYBACK_SPEED
            )

        val renderSize = extractResult.renderResolution
        val content = CalveRelUiState.Content(
            width = renderSize.width,
            height = renderSize.height,
            inputData = extractResult.inputData,
            framePaths = frames.toImmutableList(),
            inputDurationMs = extractResult.durationMs,
            playbackSpeedDefault = playbackSpeedDefault,
            // Set default values so that renderer is able to render the content
            editConfig = config,
            isGifPreviewSupported = fragmentData.isPickVideoAction.not() &&
                    firebaseRemoteConfigHolder.isGifPreviewEnabled(),
        )

        return content
    }

    /**
     * Computes exactly as buildFixedScaleInput does, with the speed fixed at MAX_PLAYBACK_SPEED.
     */
    suspend fun buildFixedScaleInputWithSize(extractResult: ExtractResult): CalveRelUiState.Content {
        val config = createDefaultEditConfig()

        loadFirstFrameAndGetTime()

        val renderSize = extractResult.renderResolution
        val content = CalveRelUiState.Content(
            width = renderSize.width,
            height = renderSize.height,
            inputData = extractResult.inputData,
            framePaths = frames.toImmutableList(),
            inputDurationMs = extractResult.durationMs,
            playbackSpeedDefault = MAX_PLAYBACK_SPEED,
            // Set default values so that renderer is able to render the content
            editConfig = config,
            isGifPreviewSupported = fragmentData.isPickVideoAction.not() &&
                    firebaseRemoteConfigHolder.isGifPreviewEnabled(),
        )

        return content
    }

    /**
     * Builds a new EditConfig on each call with original aspect ratio, fit-center scaling,
     * transparent background and original play direction.
     */
    fun createDefaultEditConfig(): EditConfig {
        return EditConfig(
            AspectRatio.ORIGINAL,
            ScaleMode.FIT_CENTER,
            BackgroundColor.TRANSPARENT,
            PlayDirection.ORIGINAL,
            1f,
        )
    }

    override fun onCleared() {
        // Runs on defaultScope rather than viewModelScope, which is cancelled when the view model
        // is cleared; ioDispatcher keeps the blocking file deletion off the caller's thread.
        defaultScope.launch(ioDispatcher) {
            val file = outputDir
            if (file.isDirectory) {
                // Children go first because File.delete only removes an empty directory; listFiles
                // returns null on an I/O error, in which case nothing is removed and the final
                // delete fails without throwing.
                file.listFiles()?.forEach { child ->
                    child.deleteRecursively()
                }
            }
            // Returns false without throwing when the directory was never created or is still
            // non-empty.
            file.delete()
        }
    }

    /** Loads the first frame and returns how long that took, or null when there are no frames. */
    suspend fun loadFirstFrameAndGetTime(): Long? {
        // The return inside let exits the whole function with the elapsed milliseconds from the
        // monotonic clock, e.g. start 1000 and end 1045 give 45.
        return frames.firstOrNull()?.let { frame ->
            val startTime = SystemClock.elapsedRealtime()
            withContext(analyticsTracker) {
                bitmapLoader.load(frame.path)
            }
            return SystemClock.elapsedRealtime() - startTime
        }
    }

    companion object {
        /**
         * Serves both as the cap on the delay-based speed and as the fixed default of the
         * fixed-scale builders.
         */
        const val MAX_PLAYBACK_SPEED = 5f
        /**
         * Upper bound on the divisor in the speed formula, so any minimum delay of 20 ms or less
         * yields a speed of 1.
         */
        private const val MAX_FRAME_DELAY_MS = 20
    }
}

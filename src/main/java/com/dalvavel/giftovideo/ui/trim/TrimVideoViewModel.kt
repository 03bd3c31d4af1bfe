/*
 * Holds the trim screen's state and owns the player. Init loads the fragment's video, looping and
 * auto-playing. A TrimConfig splits the video into timeline ranges and caps the trim length from
 * remote config. The Compose state fields (timeline, progress, position, selected range) are
 * written by the UI callbacks and read back during composition. clippingInfo records the last clip
 * sent to the player. onCleared cancels the jobs and releases the player, which cannot be used
 * afterwards.
 */
package com.dalvavel.giftovideo.ui.trim

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import config.FirebaseRemoteConfigHolder
import event.Event
import app.media.MediaStoreHelper
import app.trim.FramesCollection
import app.trim.TimeRange
import app.trim.TrimConfig
import app.trim.TrimPlayerListener
import com.dalvavel.giftovideo.codec.ClippingInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

class TrimVideoViewModel(
    state: SavedStateHandle,
    val player: Player,
    val mediaRepository: MediaStoreHelper,
    val defaultDispatcher: CoroutineDispatcher,
    val mainDispatcher: CoroutineDispatcher,
    val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
    firebaseRemoteConfigHolder: FirebaseRemoteConfigHolder,
) : ViewModel() {

    /**
     * The `!!` makes construction throw if the arguments were not saved under this key.
     */
    val fragmentData = state.get<TrimVideoFragmentData>(TrimVideoFragment.KEY_FRAGMENT_DATA)!!

    val timelineRange = mutableStateOf(FramesCollection(emptyList()))
    val progress = mutableStateOf(0f)
    val playbackPosition = mutableStateOf(0L)

    val trimConfig = run {
        // The remote value is multiplied by 1000 and compared with millisecond durations.
        val maxTrimmedVideoDuration = firebaseRemoteConfigHolder.getMaxTrimmedVideoDuration() * 1000
        val videoInfo = fragmentData.videoInfo
        if (videoInfo.durationMs > maxTrimmedVideoDuration) {
            // long video
            val fullFrameRange = Math.round(
                videoInfo.durationMs / maxTrimmedVideoDuration.toFloat() * FULL_FRAME_RANGES_COUNT
            )
            val rangeMs = (videoInfo.durationMs / fullFrameRange.toFloat()).roundToLong()
            TrimConfig(videoInfo.durationMs, fullFrameRange, rangeMs, maxTrimmedVideoDuration)
        } else {
            // short video
            val rangeMs = (videoInfo.durationMs / FULL_FRAME_RANGES_COUNT.toFloat()).roundToLong()
            TrimConfig(videoInfo.durationMs, FULL_FRAME_RANGES_COUNT, rangeMs, videoInfo.durationMs)
        }
    }

    /**
     * The initial selection starts at 0 and spans trimConfig.duration.
     */
    val selectedRange = mutableStateOf(TimeRange(0L, trimConfig.duration))
    /**
     * Both sides null means no clipping. This matches what ClippingUpdater computes for an
     * untrimmed selection, so the first comparison can skip a reload.
     */
    var clippingInfo = ClippingInfo(null, null)

    val mutableEvents = MutableLiveData<Event<TrimEvent>>()
    /**
     * The cast exposes the same object as read-only LiveData, so outside code cannot post events.
     */
    val events = mutableEvents as LiveData<Event<TrimEvent>>

    private val playerListener = TrimPlayerListener(this)

    private var progressJob: Job? = null
    var pendingJob: Job? = null

    init {
        val mediaItem = MediaItem.Builder().setUri(fragmentData.uri).build()
        // The listener is added before prepare so it sees the player's state changes from loading
        // onward.
        player.setMediaItem(mediaItem)
        player.addListener(playerListener)
        player.prepare()
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.playWhenReady = true
    }

    override fun onCleared() {
        pendingJob?.cancel()
        progressJob?.cancel()
        player.removeListener(playerListener)
        player.release()
    }

    fun getSelectedRange(): TimeRange {
        return selectedRange.value
    }

    fun updateProgress() {
        // coerceIn keeps the fraction in 0..1 when the duration is unknown (negative) or the
        // position runs past it.
        progress.value = (player.contentPosition.toFloat() / player.duration).coerceIn(0f, 1f)
        // Cancelling the previous job keeps a single polling loop, which re-runs every 200 ms
        // until cancelled or the scope ends.
        progressJob?.cancel()
        progressJob = viewModelScope.launch {
            delay(200)
            updateProgress()
        }
    }

    companion object {
        private const val FULL_FRAME_RANGES_COUNT = 6
    }
}

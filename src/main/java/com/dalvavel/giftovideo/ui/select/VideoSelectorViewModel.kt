/*
 * Loads the device videos and keeps the video selector's UI state in step with them. A coroutine
 * started in init collects the repository's video list, maps each entry to a VideoItem with a
 * formatted duration, and builds a group list with a null all-videos entry at index 0. It then
 * merges both into uiState, keeping the current group choice while its index is still valid. The
 * unfiltered items are cached in videos so that group switches can refilter without reloading, and
 * the events LiveData exposes mutableEvents without its setters.
 */
package com.dalvavel.giftovideo.ui.select

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import event.Event
import model.ImageGroup
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.media.MediaStoreHelper
import app.selector.VideoItem
import java.util.concurrent.TimeUnit

class VideoSelectorViewModel(
    val mediaRepository: MediaStoreHelper,
    val firebaseCrashlytics: Lazy<FirebaseCrashlytics>
) : ViewModel() {

    val mutableEvents = MutableLiveData<Event<VideoNavigationEvent>>()
    val events: LiveData<Event<VideoNavigationEvent>> = mutableEvents

    var videos: List<VideoItem> = emptyList()

    /**
     * Stays null until the first media list arrives.
     */
    val uiState = MutableStateFlow<VideoSelectorUiState?>(null)

    init {
        viewModelScope.launch {
            // collectLatest cancels the handling of an older list when a newer one is emitted.
            mediaRepository.getVideos()
                .collectLatest { media ->
                    videos = media.map {
                        VideoItem(
                            id = it.id,
                            uri = it.uri,
                            mimeType = it.mimeType,
                            duration = it.duration?.let(::formatDuration),
                            groupId = it.bucketId
                        )
                    }

                    // Index 0 holds a null group, which stands for all videos.
                    val groups = mutableListOf<ImageGroup?>(null)
                    groups += mediaRepository.getVideoBuckets(media).map {
                        ImageGroup(name = it.name, id = it.id)
                    }

                    uiState.update { oldState ->
                        if (oldState is VideoSelectorUiState.Content) {
                            // Keeps the chosen group if its index still exists, otherwise falls
                            // back to 0; for example, index 4 with 3 groups becomes 0.
                            val selectedGroupIndex =
                                if (oldState.selectedGroupIndex < groups.size) {
                                    oldState.selectedGroupIndex
                                } else {
                                    0
                                }
                            oldState.copy(
                                videos = filterByGroup(selectedGroupIndex, groups, videos),
                                groups = groups,
                                selectedGroupIndex = selectedGroupIndex
                            )
                        } else {
                            // First emission: all videos are shown, the all-videos group is
                            // selected and there is no error dialog.
                            VideoSelectorUiState.Content(
                                videos = videos,
                                groups = groups,
                                selectedGroupIndex = 0,
                                showErrorDialog = false
                            )
                        }
                    }
                }
        }
    }

    /**
     * Clears showErrorDialog; a null state is left as it is.
     */
    fun hideErrorDialog() {
        uiState.update { oldState ->
            if (oldState is VideoSelectorUiState.Content) {
                oldState.copy(showErrorDialog = false)
            } else {
                oldState
            }
        }
    }

    companion object {
        /**
         * Example: 3,725,000 ms gives 1 h, 62 min and 3725 s in total, printed as 01:02:05 after
         * the whole hours and minutes are subtracted, while 125,000 ms prints 02:05.
         */
        private fun formatDuration(durationMs: Long): String {
            val hours = TimeUnit.MILLISECONDS.toHours(durationMs)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs)
            return if (hours > 0) {
                String.format(
                    "%02d:%02d:%02d",
                    hours,
                    minutes - TimeUnit.HOURS.toMinutes(hours),
                    seconds - TimeUnit.MINUTES.toSeconds(minutes)
                )
            } else {
                String.format(
                    "%02d:%02d",
                    minutes,
                    seconds - TimeUnit.MINUTES.toSeconds(minutes)
                )
            }
        }

        /**
         * An index whose group is null, such as 0, or an index past the end returns every video;
         * otherwise only the videos whose groupId equals that group's id are returned.
         */
        fun filterByGroup(
            selectedGroupIndex: Int,
            groups: List<ImageGroup?>,
            videos: List<VideoItem>
        ): List<VideoItem> {
            return groups.getOrNull(selectedGroupIndex)?.let { selectedGroup ->
                videos.filter { it.groupId == selectedGroup.id }
            } ?: videos
        }
    }
}

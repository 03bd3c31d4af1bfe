/*
 * Turns the device's image list into selector UI state and keeps that state current as the list
 * changes. Each emission from observeImages() is cached in images, selectedIds is reduced to ids
 * still present, and a group list is built with a leading null entry. The state is then either
 * created or rebuilt with the group index kept. The extension helpers read the shared selectedIds
 * and images, so selectedIds must be changed before updateState() is called to rebuild order
 * labels and selection entries.
 */
package com.dalvavel.giftovideo.ui.select

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import config.FirebaseRemoteConfigHolder
import model.ImageGroup
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.media.MediaItem
import app.media.MediaStoreHelper
import app.selector.ImageItem
import app.selector.ListItem
import event.Event

class ImagesSelectorViewModel(
    private val mediaRepository: MediaStoreHelper,
    firebaseRemoteConfigHolder: FirebaseRemoteConfigHolder,
) : ViewModel() {

    // The image limit comes from remote config
    val maxSelectedImagesCount = firebaseRemoteConfigHolder.getMaxSelectedImagesCount()
    /**
     * Position in this list gives each image its displayed order number.
     */
    var selectedIds: MutableList<Long> = mutableListOf()
    /**
     * Stays null until the first emission, so updateState() does nothing before images load.
     */
    val uiState = MutableStateFlow<ImagesSelectorState?>(null)


    /**
     * Latest emitted list, reused by updateState() without querying again.
     */
    var images: List<MediaItem> = emptyList()

    val pendingEvents = MutableLiveData<Event<NavigationEvent>>()
    val events: LiveData<Event<NavigationEvent>> = pendingEvents

    init {


        viewModelScope.launch {
            mediaRepository
                .observeImages()
                .collectLatest { loadedImages ->
                    images = loadedImages
                    // The leading null entry stands for "all images"
                    val imageGroups = listOf(null) + mediaRepository.getImageBuckets(loadedImages)
                        .map {
                            ImageGroup(name = it.name, id = it.id)
                        }

                    // Drops ids whose images are gone; the kept ids follow the order of
                    // loadedImages.
                    selectedIds = loadedImages.map { it.id }.filter { it in selectedIds }.toMutableList()

                    uiState.update { state ->
                        when (state) {
                            is ImagesSelectorState.Content -> {
                                // Example: index 3 with groups of size 3 (null plus two buckets)
                                // falls back to 0, the unfiltered view.
                                val selectedGroupIndex = if (state.selectedGroupIndex < imageGroups.size) state.selectedGroupIndex else 0
                                state.copy(
                                    images = loadedImages.filterByGroup(selectedGroupIndex,imageGroups).toUiItems(),
                                    selectedItems = loadedImages.toSelectionEntries(),
                                    groups = imageGroups,
                                    selectedGroupIndex = selectedGroupIndex
                                )
                            }

                            else -> {
                                // The first load starts with all images shown, unfiltered.
                                ImagesSelectorState.Content(
                                    images = loadedImages.toUiItems(),
                                    selectedItems = loadedImages.toSelectionEntries(),
                                    maxSelectedItemsCount = maxSelectedImagesCount,
                                    groups = imageGroups,
                                    selectedGroupIndex = 0,
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Index 0 hits the null entry and an out-of-range index gets null from getOrNull, so both
     * return the whole list.
     */
    fun List<MediaItem>.filterByGroup(
        groupFilter: Int,
        groups: List<ImageGroup?>
    ) = groups.getOrNull(groupFilter)?.let { group ->
        filter { it.bucketId == group.id }
    } ?: this

    /**
     * Entries follow selection order; ids with no matching item are skipped.
     */
    private fun List<MediaItem>.toSelectionEntries() = selectedIds.mapNotNull { id ->
        find { it.id == id }?.let { ListItem(id = id, uri = it.uri) }
    }

    /**
     * A selected item gets its 1-based position as a string, e.g. index 0 gives "1"; unselected
     * items get null.
     */
    fun List<MediaItem>.toUiItems() = map { media ->
        ImageItem(
            id = media.id,
            thumbUri = media.uri,
            order = selectedIds.indexOf(media.id).let { if (it == -1) null else "${it + 1}" },
            bucketId = media.bucketId,
        )
    }

    /**
     * Rebuilds only images and selection, keeping groups and the selected group index.
     */
    fun updateState() {
        uiState.update { state ->
            if (state is ImagesSelectorState.Content) {
                state.copy(
                    images = images.filterByGroup(state.selectedGroupIndex, state.groups)
                        .toUiItems(),
                    selectedItems = images.toSelectionEntries()
                )
            } else {
                state
            }
        }
    }


}

package com.dalvavel.giftovideo.ui.home.local

import android.app.RecoverableSecurityException
import android.content.IntentSender
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.MediaStoreHelper
import com.dalvavel.giftovideo.ui.home.LocalItemModel
import config.FirebaseRemoteConfigHolder
import dagger.hilt.android.lifecycle.HiltViewModel
import event.Event
import model.ImageGroup
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class LocalViewModel @Inject constructor(
    val mediaRepository: MediaStoreHelper,
    firebaseRemoteConfigHolder: FirebaseRemoteConfigHolder,
) : ViewModel() {

    /**
     * Id of the media waiting on the system delete dialog; null until a recoverable delete is
     * started.
     */
    var pendingDeleteId: Long? = null

    /**
     * Cancelled when the view model is cleared.
     */
    var job: Job? = null

    val mutableIntentSender = MutableLiveData<Event<IntentSender>>()

    val intentSender: MutableLiveData<Event<IntentSender>> = mutableIntentSender

    val state = MutableStateFlow<LocalUiState?>(null)

    /**
     * Unfiltered list; group filtering always starts from it.
     */
    var items: List<LocalItemModel> = emptyList()

    init {
        // Follows the device's GIFs for the life of the view model.
        job = viewModelScope.launch {
            LoadImagesCoroutine(this@LocalViewModel).run()
        }
    }

    /**
     * Pull to refresh: scans the app's folders into the media store while the indicator shows.
     */
    fun refreshGalleryItems() {
        viewModelScope.launch {
            ScanImagesCoroutine(this@LocalViewModel).run()
        }
    }

    /**
     * Mark the entry with the given id as pending deletion
     * and send command to show a system dialog to confirm deletion of other apps.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun startDeleteImage(id: Long, e: RecoverableSecurityException) {
        // The entry waiting for the user's answer in the system dialog.
        pendingDeleteId = id
        val sender = e.userAction.actionIntent.intentSender
        mutableIntentSender.value = Event(sender)
    }

    /**
     * Deletes the media with the given id and returns the result of the deletion,
     * or -1 when the user first has to grant access in a system dialog.
     */
    suspend fun deleteMedia(id: Long): Int {
        return try {
            val localMediaSource = mediaRepository
            // Deletion runs on the media source's IO dispatcher, off the caller's thread.
            withContext(localMediaSource.ioDispatcher) {
                localMediaSource.deleteById(id)
            }
        } catch (e: SecurityException) {
            // Media owned by another app throws a RecoverableSecurityException on Android 10 (Q) and above.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                throw e
            }
            // A SecurityException that the user cannot resolve is rethrown to the caller.
            val recoverableSecurityException = e as? RecoverableSecurityException ?: throw e
            // Returning -1 means nothing was deleted yet; the id stays pending while the dialog is
            // shown.
            startDeleteImage(id, recoverableSecurityException)

            -1
        }
    }

    override fun onCleared() {
        job?.cancel(null)
    }

    companion object {
        /**
         * Return all items in the group of the given index, or all items if there is no such group.
         */
        @JvmStatic
        fun filterByItemAt(
            selectedGroupIndex: Int,
            groups: List<ImageGroup?>,
            items: List<LocalItemModel>
        ): List<LocalItemModel> {
            // A negative or out-of-range index, e.g. 3 with two groups, returns the unfiltered
            // list.
            val group = groups.getOrNull(selectedGroupIndex) ?: return items
            // Matches by bucket id; yields an empty list when no item shares it.
            return items.filter { it.bucketId == group.id }
        }
    }
}

/*
 * Lists the device's images as list items and handles their deletion and rescanning. loadImages
 * queries the repository, wraps each result in a GifItemModel, publishes the list through images,
 * and registers a single content observer that reloads it on change; onCleared unregisters that
 * observer. Deletes run in coroutines. On Android Q and later, a RecoverableSecurityException
 * stores the image id as pending and emits an IntentSender event, so the UI can ask the user for
 * access and then call deletePendingImage to retry. scanImages runs a scan and emits a message
 * event once it finishes.
 */
package com.dalvavel.giftovideo.ui.home

import android.app.RecoverableSecurityException
import android.content.IntentSender
import android.database.ContentObserver
import android.os.Build

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData as k0_2
import androidx.lifecycle.viewModelScope

import com.dalvavel.giftovideo.analytics.AnalyticsAction
import com.dalvavel.giftovideo.analytics.AnalyticsTracker

import app.media.MediaStoreHelper as MediaRepository

import event.Event

import gif.GiphyItemModels

import kotlinx.coroutines.launch

import com.dalvavel.giftovideo.ui.home.LocalItemModel as ImageModel

class LocalViewModel constructor(
    private val mediaRepository: MediaRepository,
    private val analyticsTracker: dagger.Lazy<AnalyticsTracker>,
) : ViewModel() {

    private var contentObserver: ContentObserver? = null

    private val imagesSource = k0_2<List<GiphyItemModels.GifItemModel>>()
    val images: k0_2<List<GiphyItemModels.GifItemModel>> = imagesSource

    private val messageSource = k0_2<Event<Any>>()
    val message: LiveData<Event<Any>> = messageSource

    /**
     * Id of a delete blocked by a recoverable security exception. It is set only in
     * performDeleteImage and cleared by deletePendingImage.
     */
    private var pendingImageId: Long? = null

    private val intentSenderSource = k0_2<Event<IntentSender>>()
    val intentSender = intentSenderSource as LiveData<Event<IntentSender>>

    override fun onCleared() {
        contentObserver?.also {
            mediaRepository.unregisterObserver(it)
        }
    }

    fun deletePendingImage() {
        // Clearing the id before retrying makes a second call do nothing, while a repeated failure
        // stores the id again.
        pendingImageId?.also {
            pendingImageId = null
            deleteImage(it)
        }
    }

    fun requestDeleteImage(imageId: Long) {
        // Only user-requested deletes are tracked; retries through deletePendingImage are not.
        analyticsTracker.get().track(AnalyticsAction.DELETE_IMAGE)
        deleteImage(imageId)
    }

    private fun deleteImage(imageId: Long) {
        viewModelScope.launch {
            performDeleteImage(imageId)
        }
    }

    // Returns the repository's delete result, or -1 when the user has to grant access first.
    private suspend fun performDeleteImage(imageId: Long): Int =
        try {
            mediaRepository.deleteById(imageId)
        } catch (ex: SecurityException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Any other SecurityException is rethrown, just as it is below Q.
                val recoverableSecurityException = ex as? RecoverableSecurityException ?: throw ex

                // Signal to the Activity that it needs to request permission and
                // try the delete again if it succeeds.
                pendingImageId = imageId
                val intentSender = recoverableSecurityException.userAction.actionIntent.intentSender
                intentSenderSource.setValue(Event(intentSender))
                -1
            } else {
                throw ex
            }
        }

    fun loadImages() {
        viewModelScope.launch {
            val images = mediaRepository.queryImages()
            val items = images.map { item ->
                GiphyItemModels.GifItemModel(
                    item = ImageModel(
                        id = item.id,
                        uri = item.uri,
                        mimeType = item.mimeType, path = item.path, bucketId = item.bucketId,
                    )
                )
            }
            imagesSource.setValue(items)

            // Reloads started by the observer itself also pass through here, so this check keeps
            // registration to one observer.
            if (contentObserver == null) {
                contentObserver = mediaRepository.registerObserver {
                    timber.log.Timber.d("onChange")
                    loadImages()
                }
            }
        }
    }

    fun scanImages() {
        viewModelScope.launch {
            mediaRepository.scanGifImages()
            // The event carries no data; it only signals that the scan has finished.
            messageSource.setValue(Event(Any()))
        }
    }
}

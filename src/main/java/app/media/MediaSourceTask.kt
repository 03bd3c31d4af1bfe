package app.media

import android.media.MediaMetadataRetriever
import android.net.Uri
import timber.log.Timber

/**
 * Opens a media retriever on a video; the caller reads from it and releases it.
 */
internal class MediaSourceTask(
    private val repository: MediaStoreHelper,
    private val uri: Uri,
) {
    /**
     * Null when the uri can't be opened as media; the failure is logged.
     */
    fun load(): MediaMetadataRetriever? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(repository.context, uri)
            retriever
        } catch (e: Exception) {
            Timber.e(e, "setDataSource: uri=%s", uri)
            retriever.release()
            null
        }
    }
}

/*
 * Opens a retriever for the Uri on the main dispatcher and reads the video's width, height,
 * duration and rotation as raw strings. It builds MediaMetadata from them on the default
 * dispatcher, then releases the retriever.
 */
package app.media

import android.media.MediaMetadataRetriever
import android.net.Uri
import kotlinx.coroutines.withContext

internal class MetadataLoader(
    private val repository: MediaStoreHelper,
    private val uri: Uri,
) {
    suspend fun load(): MediaMetadata? {
        // If MediaSourceTask yields no retriever, the method returns null and nothing needs
        // releasing.
        val retriever = withContext(repository.mainDispatcher) { MediaSourceTask(repository, uri).load() } ?: return null
        // extractMetadata gives null for a missing key, so any of the four values can be null.
        val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        val metadata = withContext(repository.defaultDispatcher) {
            MediaMetadata(width, height, duration, rotation)
        }
        retriever.release()
        return metadata
    }
}

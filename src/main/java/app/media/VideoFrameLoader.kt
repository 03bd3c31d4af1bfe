/*
 * Obtains a retriever for the Uri on the main dispatcher, takes a single frame as a Bitmap, and
 * releases the retriever. Returns null when no retriever can be obtained.
 */
package app.media

import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.withContext

internal class VideoFrameLoader(
    private val repository: MediaStoreHelper,
    private val uri: Uri,
) {
    suspend fun load(): Bitmap? {
        val retriever = withContext(repository.mainDispatcher) { MediaSourceTask(repository, uri).load() } ?: return null
        val frame = retriever.frameAtTime
        val result = withContext(repository.defaultDispatcher) { frame }
        retriever.release()
        return result
    }
}

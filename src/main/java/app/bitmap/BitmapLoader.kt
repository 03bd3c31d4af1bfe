package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Loads frame images by path for the edit preview, keeping recently shown ones in bitmapCache.
 */
class BitmapLoader(
    private val bitmapCache: LruCache<String, Bitmap>,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /** Returns the image at path, or null when it cannot be decoded. */
    suspend fun load(path: String): Bitmap? {
        bitmapCache.get(path)?.let { return it }
        return loadInternal(path)?.also { bitmapCache.put(path, it) }
    }

    private suspend fun loadInternal(path: String): Bitmap? = withContext(ioDispatcher) {
        BitmapFactory.decodeFile(path)?.also {
            // Uploads the pixels ahead of the first draw, so that draw does not wait for them.
            it.prepareToDraw()
        }
    }
}

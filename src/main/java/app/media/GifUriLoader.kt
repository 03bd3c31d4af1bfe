/*
 * Builds a GIF source by opening the Uri through the repository context's content resolver, then
 * passes it with the target width and height to decodeGifScaled.
 */
package app.media

import android.net.Uri
import pl.droidsonroids.gif.GifDrawableBuilder

internal class GifUriLoader(
    private val repository: MediaStoreHelper,
    private val uri: Uri,
    private val width: Int,
    private val height: Int,
) {
    suspend fun load() = repository.decodeGifScaled(GifDrawableBuilder().from(repository.context.contentResolver, uri), width, height)
}

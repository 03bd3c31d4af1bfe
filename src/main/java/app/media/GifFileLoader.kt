/*
 * Builds a GIF source from a local file and passes it, with the target width and height, to the
 * repository's decodeGifScaled.
 */
package app.media

import pl.droidsonroids.gif.GifDrawableBuilder
import java.io.File

internal class GifFileLoader(
    private val repository: MediaStoreHelper,
    private val file: File,
    private val width: Int,
    private val height: Int,
) {
    suspend fun load() = repository.decodeGifScaled(GifDrawableBuilder().from(file), width, height)
}

/*
 * Loads the GIF file at the given size through GifFileLoader on the repository's I/O dispatcher
 * and returns its untyped result.
 */
package app.media

import java.io.File
import kotlinx.coroutines.withContext

internal class GifDrawableLoader(
        private val width: Int,
        private val height: Int,
        private val repository: MediaStoreHelper,
        private val file: File
) {
	suspend fun loadGifDrawableBlocking(): Any? {
		return withContext(repository.ioDispatcher) {
			GifFileLoader(repository, file, width, height).load()
		}
	}


}

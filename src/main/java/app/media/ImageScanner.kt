package app.media

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.app.RecoverableSecurityException
import app.appstate.AppDirs
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class ImageScanner(
        private val repository: MediaStoreHelper
) {
	suspend fun CoroutineScope.scanImages() {
		// Gather all gif paths.
		val allGifPaths = ArrayList<String>()
		// folders!! throws if AppDirs gives no folder list; null entries inside it are skipped.
		for (file in AppDirs().folders!!) {
			val gifPathsInDir = ArrayList<String>()
			if (file != null) {
				repository.collectGifPaths(file, gifPathsInDir)
			}
			allGifPaths.addAll(gifPathsInDir)
		}
		if (!isActive) return
		// Get all gif media from media store.
		val gifMediaImages = GetGifImagesAction(repository.mediaQueryHelper).invoke()
		// Delete media store entries whose files no longer exist.
		for (gifImage in gifMediaImages) {
			if (File(gifImage.path).exists()) {
				// remove drops only the first matching path, so a path listed twice is still
				// scanned once more.
				allGifPaths.remove(gifImage.path)
			} else {
				try {
					repository.mediaQueryHelper.run {withContext(dispatcher){DeleteImageAction(gifImage.id, this@run).invoke()}}
				} catch (e: SecurityException) {
					// Recoverable security errors on Android Q and later are skipped.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) throw e
					if (e !is RecoverableSecurityException) throw e
				}
			}
		}
		// Stop when every path is already indexed or the scope was cancelled.
		if(allGifPaths.isEmpty() || !isActive) return
		// Scan remaining paths.
		for (path in allGifPaths) {
			val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path)))
			repository.context.sendBroadcast(intent)
			repository.scanFile(path, "image/gif")
		}
	}
}

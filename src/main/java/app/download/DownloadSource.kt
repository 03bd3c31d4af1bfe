package app.download

import android.net.Uri
import logging.Logger

/**
 * The app's downloads: one [DownloadTask] per URL while it runs, whose listeners hear how it ended.
 * Used on the main thread.
 */
class DownloadSource(val downloader: DownloadRegistry) {

    /** The running downloads by URL. */
    val tasks: MutableMap<String, DownloadTask> = HashMap()

    init {
        downloader.setOnCompleteListener(::onDownloadComplete)
    }

    private fun onDownloadComplete(downloadId: Long, status: DownloadStatus, mediaUri: Uri?, mimeType: String?) {
        val task = tasks.values.firstOrNull { it.downloadId == downloadId } ?: return
        Logger.d("onDownloadComplete: request=%s, status=%s, mediaUri=%s", task.request, status, mediaUri)
        tasks.remove(task.request.url)
        // A copy, so a listener may leave the set while it is told.
        for (listener in task.listeners.toList()) {
            listener.onDownloadCompleted(task.request, mediaUri, mimeType, status)
        }
    }
}

package com.dalvavel.giftovideo.download

import android.net.Uri
import android.os.Environment
import app.appstate.AppDirs
import app.download.DownloadRequest
import app.download.DownloadSource
import app.download.DownloadStatus
import app.download.DownloadTask
import com.dalvavel.giftovideo.model.DownloadItem
import java.io.File
import timber.log.Timber

/**
 * Downloads GIFs for the older detail screen into the app's folder in the public Downloads, through
 * the app's downloads: a GIF already there is not fetched again, and a second request for a URL
 * joins the running one. Used on the main thread.
 */
class Downloader(private val downloads: DownloadSource) {

    /** Each listener's adapter onto the app's download listener, so it can be removed again. */
    private val adapters = HashMap<DownloadListener, MutableList<app.download.DownloadListener>>()

    fun download(item: DownloadItem, listener: DownloadListener) {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppDirs.APP_FOLDER)
        val file = File(dir, item.id + ".gif")
        if (file.exists()) {
            listener.onDownloadFinished(item, file.path)
            return
        }
        val adapter = object : app.download.DownloadListener {
            override fun onDownloadCompleted(request: DownloadRequest, mediaUri: Uri?, mimeType: String?, status: DownloadStatus) {
                adapters[listener]?.remove(this)
                if (status == DownloadStatus.SUCCESSFUL || status == DownloadStatus.FILE_ALREADY_EXISTS) {
                    listener.onDownloadFinished(item, request.file.path)
                } else {
                    listener.onDownloadFailed(item)
                }
            }
        }
        adapters.getOrPut(listener) { ArrayList() }.add(adapter)
        val task = downloads.tasks[item.url]
        if (task != null) {
            task.listeners.add(adapter)
            return
        }
        dir.mkdirs()
        val request = DownloadRequest(file, item.url)
        val downloadId = try {
            downloads.downloader.enqueue(Uri.fromFile(file), item.url)
        } catch (e: Exception) {
            Timber.e(e)
            adapter.onDownloadCompleted(request, null, null, DownloadStatus.WRONG_REQUEST)
            return
        }
        downloads.tasks[item.url] = DownloadTask(request, downloadId).also { it.listeners.add(adapter) }
    }

    fun removeListener(listener: DownloadListener) {
        val removed = adapters.remove(listener) ?: return
        downloads.tasks.values.forEach { it.listeners.removeAll(removed.toSet()) }
    }
}

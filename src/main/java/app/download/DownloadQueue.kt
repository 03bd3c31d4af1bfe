/*
 * Hands requests to the system DownloadManager and turns its completion broadcasts into one status
 * per download. A receiver registered at construction reads the finished id, and onComplete
 * queries the manager's row for that id. The result goes to the single listener set through
 * setOnCompleteListener. Broadcasts arrive on the main thread, so the listener is called there.
 */
package app.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.core.content.ContextCompat

/**
 * Downloads through the system DownloadManager, which fetches in the background and shows the
 * download in the notifications. Its ACTION_DOWNLOAD_COMPLETE broadcast tells when one ends.
 */
class DownloadQueue(
    context: Context,
    private val downloadManager: DownloadManager,
) : DownloadRegistry {

    /**
     * Only one listener is held at a time. Setting another replaces it, and setting null drops
     * completions that arrive later.
     */
    private var listener: DownloadRegistry.OnCompleteListener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the id extra yields -1 and is ignored.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            if (downloadId != -1L) {
                onComplete(downloadId)
            }
        }
    }

    init {
        // The broadcast comes from the download provider, another app.
        ContextCompat.registerReceiver(
            context.applicationContext,
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    override fun enqueue(destination: Uri, url: String): Long {
        val request = DownloadManager.Request(Uri.parse(url))
            .setDestinationUri(destination)
            .setTitle(destination.lastPathSegment)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        return downloadManager.enqueue(request)
    }

    /**
     * DownloadManager.remove returns how many downloads it removed, which is 0 for an unknown id.
     */
    override fun cancel(downloadId: Long): Int = downloadManager.remove(downloadId)

    override fun setOnCompleteListener(listener: DownloadRegistry.OnCompleteListener?) {
        this.listener = listener
    }

    private fun onComplete(downloadId: Long) {
        // These defaults are what the listener gets when the query returns no cursor or no row:
        // CANCELLED with a null MIME type.
        var status = DownloadStatus.CANCELLED
        var mimeType: String? = null
        // A download removed before its end has no row left.
        downloadManager.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
            if (cursor.moveToFirst()) {
                when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        status = DownloadStatus.SUCCESSFUL
                        mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE))
                    }
                    DownloadManager.STATUS_FAILED -> status = DownloadStatus.FAILED
                    // Still pending, running or paused: not its end yet.
                    else -> return
                }
            }
        }
        // Only a successful download has a file to point at, so every other status reports a null
        // uri.
        val mediaUri = if (status == DownloadStatus.SUCCESSFUL) {
            downloadManager.getUriForDownloadedFile(downloadId)
        } else {
            null
        }
        listener?.onComplete(downloadId, status, mediaUri, mimeType)
    }
}

package app.download

import android.net.Uri

/**
 * Told once when a download ends. [mediaUri] and [mimeType] are known only for a successful
 * download.
 */
interface DownloadListener {
    fun onDownloadCompleted(request: DownloadRequest, mediaUri: Uri?, mimeType: String?, status: DownloadStatus)
}

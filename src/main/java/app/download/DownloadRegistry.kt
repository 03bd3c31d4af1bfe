package app.download

import android.net.Uri

/**
 * Runs downloads in the background and says when each one ends.
 */
interface DownloadRegistry {

    /**
     * Starts fetching [url] into [destination] (a file uri) and returns the download's id.
     */
    fun enqueue(destination: Uri, url: String): Long

    /**
     * Stops the download and removes what it fetched; returns how many downloads were removed.
     */
    fun cancel(downloadId: Long): Int

    /**
     * Told of every download that ends, on the main thread.
     */
    fun setOnCompleteListener(listener: OnCompleteListener?)

    fun interface OnCompleteListener {
        fun onComplete(downloadId: Long, status: DownloadStatus, mediaUri: Uri?, mimeType: String?)
    }
}

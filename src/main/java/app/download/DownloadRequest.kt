package app.download

import java.io.File

/**
 * A file to fetch from [url] into [file].
 */
data class DownloadRequest(
    @JvmField val file: File,
    @JvmField val url: String,
)

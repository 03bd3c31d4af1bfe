package app.download

/**
 * A request that the download manager runs under [downloadId], with the listeners waiting for its
 * end.
 */
class DownloadTask(
    val request: DownloadRequest,
    val downloadId: Long,
) {
    val listeners: MutableSet<DownloadListener> = LinkedHashSet()
}

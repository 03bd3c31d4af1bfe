package app.download

/**
 * How a download ended, as its listeners are told.
 */
enum class DownloadStatus {
    /** The file was fetched into the request's destination. */
    SUCCESSFUL,

    /** The download manager gave up on it. */
    FAILED,

    /** It was removed from the download manager before it finished. */
    CANCELLED,

    /** The destination already held the file, so nothing was fetched. */
    FILE_ALREADY_EXISTS,

    /** The download manager refused the request. */
    WRONG_REQUEST,
}

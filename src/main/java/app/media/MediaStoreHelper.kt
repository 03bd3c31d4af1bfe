package app.media

import android.content.ContentResolver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.WindowManager
import app.appstate.CacheDirProvider
import app.appstate.StorageHelper
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The device's media: queries, loads and saves images, GIFs and videos through MediaStore and the
 * app's own folders.
 */
class MediaStoreHelper(
    val context: Context,
    val ioDispatcher: CoroutineDispatcher,
    val defaultDispatcher: CoroutineDispatcher,
    val mainDispatcher: CoroutineDispatcher,
    val storageHelper: StorageHelper,
    val cacheDirProvider: CacheDirProvider,
    val windowManager: WindowManager,
    val mediaQueryHelper: MediaQueryHelper,
) {
    val contentResolver: ContentResolver
        get() = context.contentResolver

    /**
     * A retriever opened on the video, for reading its frames; the caller releases it. Null when
     * the uri can't be opened as media.
     */
    internal fun acquireMediaSource(uri: Uri): MediaMetadataRetriever? = MediaSourceTask(this, uri).load()
}

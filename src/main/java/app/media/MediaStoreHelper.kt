package app.media

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.RequiresApi
import app.appstate.CacheDirProvider
import app.appstate.StorageHelper
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.withContext
import kotlin.math.max
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifDrawableBuilder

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
     * The widest the screen gets, in pixels: the longer side of the largest window. Frames made
     * for editing are kept within it.
     */
    fun getMaxScreenWidth(): Int {
        val width: Int
        val height: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.maximumWindowMetrics.bounds
            width = bounds.width()
            height = bounds.height()
        } else {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(metrics)
            width = metrics.widthPixels
            height = metrics.heightPixels
        }
        return max(width, height)
    }

    /** The longest side, in pixels, that extracted frames are scaled to fit. */
    val maxSize: Int
        get() = getMaxScreenWidth()

    /**
     * The largest power of two to decode an image of width x height with, such that its longer
     * side stays at least maxSize. Example: 2000x1000 with maxSize 480 gives 4 (500x250).
     */
    fun calculateSampleSize(width: Int, height: Int, maxSize: Int): Int {
        val longerSide = max(width, height)
        var sampleSize = 1
        while (longerSide / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2
        }
        return sampleSize
    }

    /**
     * Name and length of the content behind a uri, as its provider tells them.
     */
    data class OpenableData(
        val name: String?,
        val length: Long,
    )

    /**
     * Asks every observed media list to query again, e.g. once media access was granted; an
     * emission with no list observed is dropped.
     */
    private val refreshRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * The device's GIFs: queried at once, then again on every change under the images and on
     * [refresh].
     */
    fun observeGifImages(): Flow<List<MediaItem>> =
        observeMedia(MediaQueryHelper.IMAGES_URI) { GetGifImagesAction(mediaQueryHelper).invoke() }

    /**
     * The device's still images, newest first, followed like [observeGifImages].
     */
    fun observeImages(): Flow<List<MediaItem>> =
        observeMedia(MediaQueryHelper.IMAGES_URI) { GetImagesAction(mediaQueryHelper).invoke() }

    /**
     * The device's videos, newest first, followed like [observeGifImages].
     */
    fun getVideos(): Flow<List<MediaItem>> =
        observeMedia(MediaQueryHelper.VIDEOS_URI) { mediaQueryHelper.getVideos() }

    private fun observeMedia(
        uri: Uri,
        query: suspend () -> List<MediaItem>
    ): Flow<List<MediaItem>> = merge(
        mediaQueryHelper.observeQuery(uri, query),
        refreshRequests.map { query() }
    )

    suspend fun refresh() {
        refreshRequests.emit(Unit)
    }

    /**
     * The folders that the items lie in, each once, in the order of their first item. Items
     * without a bucket are left out; a bucket without a name takes its folder's name.
     */
    fun getBuckets(items: List<MediaItem>): List<MediaBucket> =
        items.filter { it.bucketId != null }
            .distinctBy { it.bucketId }
            .map {
                MediaBucket(
                    id = it.bucketId!!,
                    name = it.bucketDisplayName ?: File(it.path).parentFile?.name.orEmpty()
                )
            }

    /** The image selector's groups: see [getBuckets]. */
    fun getImageBuckets(images: List<MediaItem>): List<MediaBucket> = getBuckets(images)

    /** The video selector's groups: see [getBuckets]. */
    fun getVideoBuckets(videos: List<MediaItem>): List<MediaBucket> = getBuckets(videos)

    /**
     * Deletes the GIF with the given id from the media store, which also removes its file; returns
     * the number of rows deleted. Media of other apps throws a SecurityException, on Android 10
     * and later a RecoverableSecurityException that carries the user's confirmation.
     */
    suspend fun deleteById(id: Long): Int = DeleteImageAction(id, mediaQueryHelper).invoke()

    /**
     * Indexes the GIFs in the app's folders that the media store lacks and drops the entries
     * whose files are gone.
     */
    suspend fun scanGifImages() = withContext(ioDispatcher) {
        with(ImageScanner(this@MediaStoreHelper)) { scanImages() }
    }

    /**
     * Adds to [paths] the path of every GIF file in [dir] and its sub-folders.
     */
    fun collectGifPaths(dir: File, paths: MutableList<String>) {
        val files = dir.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                collectGifPaths(file, paths)
            } else if (file.name.endsWith(".gif", ignoreCase = true)) {
                paths.add(file.path)
            }
        }
    }

    /**
     * Hands a file to the media scanner, which adds it to the media store in the background.
     */
    fun scanFile(path: String, mimeType: String?) {
        MediaScannerConnection.scanFile(context, arrayOf(path), arrayOf(mimeType), null)
    }

    /**
     * Copies the file into [directory] under its own name, hands the copy to the media scanner and
     * returns the copy's uri.
     */
    suspend fun copyToDirAndScan(file: File, directory: File, mimeType: String): Uri {
        if (!directory.exists() && !directory.mkdirs()) {
            throw IOException("Can't create $directory")
        }
        val outputFile = File(directory, file.name)
        FileCopier(file, outputFile).copy()
        scanFile(outputFile.path, mimeType)
        return Uri.fromFile(outputFile)
    }

    /**
     * Adds the file to the media store [collection] under [relativePath]: the entry stays pending,
     * hidden from other apps, until its content is written. A failed write removes the entry.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertIntoMediaStore(file: File, collection: Uri, relativePath: String, mimeType: String): Uri {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = contentResolver.insert(collection, values)
            ?: throw IOException("Insert into $collection failed")
        try {
            val output = contentResolver.openOutputStream(uri)
                ?: throw IOException("No output stream for $uri")
            output.use { out -> file.inputStream().use { it.copyTo(out) } }
        } catch (e: Exception) {
            contentResolver.delete(uri, null, null)
            throw e
        }
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        contentResolver.update(uri, values, null, null)
        return uri
    }

    /**
     * Width, height, duration and rotation of a video, or null when it can't be read.
     */
    internal suspend fun getMediaMetadata(uri: Uri): MediaMetadata? = MetadataLoader(this, uri).load()

    /**
     * A frame of the video for its thumbnail, or null when it can't be read.
     */
    suspend fun loadVideoThumbnail(uri: Uri): Bitmap? = VideoFrameLoader(this, uri).load()

    /**
     * Builds the GIF from the builder's source, decoded at the sample size that keeps a GIF of
     * width x height within the screen.
     */
    fun decodeGifScaled(builder: GifDrawableBuilder, width: Int, height: Int): GifDrawable =
        builder.sampleSize(calculateSampleSize(width, height, getMaxScreenWidth())).build()

    /**
     * The GIF behind the uri, of width x height, decoded as [decodeGifScaled] does.
     */
    suspend fun loadGifDrawable(uri: Uri, width: Int, height: Int): GifDrawable =
        GifUriLoader(this, uri, width, height).load()

    /**
     * A retriever opened on the video, for reading its frames; the caller releases it. Null when
     * the uri can't be opened as media.
     */
    internal fun acquireMediaSource(uri: Uri): MediaMetadataRetriever? = MediaSourceTask(this, uri).load()

    /** Saves the GIF in the public Pictures folder's `GIF to Video` and returns its media uri. */
    suspend fun insertGif(file: File): Uri = ImageInserter(this, file).insert()

    /** Saves the video in the public Movies folder's `GIF to Video` and returns its media uri. */
    suspend fun insertVideo(file: File): Uri = VideoInserter(this, file).insert()

    /** The device's GIFs, queried once (the older local tab's list). */
    suspend fun queryImages(): List<MediaItem> = GetGifImagesAction(mediaQueryHelper).invoke()

    /**
     * Calls [onChange] on the main thread whenever the images in the media store change, until the
     * returned observer is given to [unregisterObserver].
     */
    fun registerObserver(onChange: () -> Unit): ContentObserver {
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) = onChange()
        }
        contentResolver.registerContentObserver(MediaQueryHelper.IMAGES_URI, true, observer)
        return observer
    }

    fun unregisterObserver(observer: ContentObserver) = contentResolver.unregisterContentObserver(observer)
}

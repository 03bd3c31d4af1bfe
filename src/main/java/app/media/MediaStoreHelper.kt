package app.media

import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import app.appstate.CacheDirProvider
import app.appstate.StorageHelper
import kotlinx.coroutines.CoroutineDispatcher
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
     * Decodes a GIF of width x height from the builder's source, sampled down so that it stays
     * about the screen's size: a GIF far larger than the screen would only cost memory.
     */
    fun decodeGifScaled(builder: GifDrawableBuilder, width: Int, height: Int): GifDrawable =
        builder.sampleSize(calculateSampleSize(width, height, getMaxScreenWidth())).build()
}

package app.media.codec

import android.graphics.Bitmap
import android.net.Uri
import pl.droidsonroids.gif.GifDrawable

/**
 * A finished conversion: the saved file's MediaStore Uri and an image to show it with (a video's
 * thumbnail, a GIF's drawable), when one could be loaded.
 */
sealed class ConvertResult {
    abstract val uri: Uri

    data class Video(
        val videoUri: Uri,
        val videoConvertDrawable: Bitmap?,
    ) : ConvertResult() {
        override val uri: Uri
            get() = videoUri
    }

    data class Gif(
        val gifUri: Uri,
        val gifConvertDrawable: GifDrawable?,
    ) : ConvertResult() {
        override val uri: Uri
            get() = gifUri
    }
}

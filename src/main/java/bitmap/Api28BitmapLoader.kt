package bitmap

import android.content.Context
import android.graphics.ImageDecoder
import android.net.Uri
import androidx.annotation.RequiresApi
import app.media.codec.SizeUtils
import app.util.Size2
import timber.log.Timber

/**
 * Decodes images with ImageDecoder, which applies the EXIF rotation.
 */
@RequiresApi(28)
object Api28BitmapLoader {

    /**
     * Decodes the image at uri scaled to fit maxSize on its longer side (never upscaled), in
     * software memory so it can be compressed. Returns null when it cannot be decoded.
     */
    fun load(context: Context, uri: Uri, maxSize: Int): ScaledBitmap? {
        var mimeType: String? = null
        var originalSize: Size2<Int>? = null
        val bitmap = try {
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri)) { decoder, info, _ ->
                mimeType = info.mimeType
                originalSize = Size2(info.size.width, info.size.height)
                val targetSize = SizeUtils.scaleToFit(info.size.width, info.size.height, maxSize)
                decoder.setTargetSize(targetSize.width, targetSize.height)
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            }
        } catch (e: Exception) {
            Timber.w(e, "load: $uri")
            return null
        }
        return ScaledBitmap(bitmap, mimeType, originalSize ?: Size2(bitmap.width, bitmap.height))
    }
}

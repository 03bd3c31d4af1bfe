package bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.media.codec.SizeUtils
import app.util.Size2
import timber.log.Timber
import kotlin.math.max

/**
 * Decodes images with BitmapFactory, for devices without ImageDecoder.
 */
object LegacyBitmapLoader {

    /**
     * Decodes the image at uri scaled to fit maxSize on its longer side (never upscaled). Returns
     * null when it cannot be read or decoded.
     */
    fun load(context: Context, uri: Uri, maxSize: Int): ScaledBitmap? {
        val resolver = context.contentResolver
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null
            }
            // Decodes at the largest power-of-two reduction that keeps the longer side at least
            // maxSize; the exact size comes from the scaling below.
            var sampleSize = 1
            while (max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            val decoded = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                ?: return null
            val targetSize = SizeUtils.scaleToFit(decoded.width, decoded.height, maxSize)
            val targetWidth = targetSize.width
            val targetHeight = targetSize.height
            val bitmap = if (targetWidth == decoded.width && targetHeight == decoded.height) {
                decoded
            } else {
                Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true).also { decoded.recycle() }
            }
            ScaledBitmap(bitmap, bounds.outMimeType, Size2(bounds.outWidth, bounds.outHeight))
        } catch (e: Exception) {
            Timber.w(e, "load: $uri")
            null
        }
    }
}

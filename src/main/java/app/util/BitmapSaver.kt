package app.util

import android.graphics.Bitmap
import timber.log.Timber
import java.io.File

object BitmapSaver {

    /**
     * Writes the bitmap to file as a lossless PNG. Returns false when the file cannot be written.
     */
    @JvmStatic
    fun saveToFile(bitmap: Bitmap, file: File): Boolean {
        return try {
            file.outputStream().use { outputStream ->
                val result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
                result
            }
        } catch (e: Exception) {
            Timber.w(e)
            false
        }
    }
}

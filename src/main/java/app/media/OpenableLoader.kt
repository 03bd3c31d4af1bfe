/*
 * Queries a content Uri for its OpenableColumns display name and size and returns them as
 * OpenableData. If the query throws, the error is logged and the result is treated as having no
 * cursor.
 */
package app.media

import android.net.Uri
import android.provider.OpenableColumns
import timber.log.Timber

internal class OpenableLoader(
    private val repository: MediaStoreHelper,
    private val uri: Uri,
) {
    suspend fun load(): MediaStoreHelper.OpenableData {
        var name: String? = null
        var length = 0L
        val cursor = try {
            repository.contentResolver.query(uri, null, null, null, null)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        cursor?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val lengthIndex = it.getColumnIndex(OpenableColumns.SIZE)
            // Only the first row is read. An empty or missing cursor leaves the name null and the
            // length 0.
            if (it.moveToFirst()) {
                name = it.getString(nameIndex)
                length = it.getLong(lengthIndex)
            }
        }
        return MediaStoreHelper.OpenableData(name, length)
    }
}

package app.appstate

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Finds the file behind a uri: a file uri names it, a media store uri keeps it in its data column.
 */
object ContentUriResolver {

    /**
     * Null when the uri names no file that the media store knows of.
     */
    fun getRealPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        context.contentResolver.query(
            uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null
        )?.use { cursor ->
            val dataCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (dataCol != -1 && cursor.moveToFirst() && !cursor.isNull(dataCol)) {
                return cursor.getString(dataCol)
            }
        }
        return null
    }
}

/*
 * Publishes an MP4 file into a "GIF to Video" folder under the shared Movies directory and returns
 * the resulting Uri. The storage route depends on the Android version.
 */
package app.media

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

internal class VideoInserter(
    private val repository: MediaStoreHelper,
    private val file: File,
) {
    suspend fun insert(): Uri {
        // On Android 10 (Q) and later, the file goes into the MediaStore video collection with a
        // relative path. Older versions pass the public directory to copyToDirAndScan.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            // Because DIRECTORY_MOVIES is "Movies", this yields "Movies/GIF to Video".
            val path = "${Environment.DIRECTORY_MOVIES}/GIF to Video"
            repository.insertIntoMediaStore(file, collection, path, "video/mp4")
        } else {
            val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            val directory = File(baseDir, "GIF to Video")
            repository.copyToDirAndScan(file, directory, "video/mp4")
        }
    }
}

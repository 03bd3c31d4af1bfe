/*
 * Publishes a GIF file into a "GIF to Video" folder under the shared Pictures directory and
 * returns the resulting Uri. The storage route depends on the Android version.
 */
package app.media

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

internal class ImageInserter(
    private val repository: MediaStoreHelper,
    private val file: File,
) {
    suspend fun insert(): Uri {
        // On Android 10 (Q) and later, the file goes into the MediaStore images collection with a
        // relative path. Older versions pass the public directory to copyToDirAndScan instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            // Because DIRECTORY_PICTURES is "Pictures", this yields "Pictures/GIF to Video".
            val path = "${Environment.DIRECTORY_PICTURES}/GIF to Video"
            repository.insertIntoMediaStore(file, collection, path, "image/gif")
        } else {
            val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val directory = File(baseDir, "GIF to Video")
            repository.copyToDirAndScan(file, directory, "image/gif")
        }
    }
}

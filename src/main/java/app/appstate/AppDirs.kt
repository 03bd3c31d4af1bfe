package app.appstate

import android.os.Environment
import java.io.File

/**
 * The public folders that the app saves GIFs into: its downloads and its pictures.
 */
class AppDirs {

    val folders: Array<File?>? = arrayOf(
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), APP_FOLDER),
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER),
    )

    companion object {
        const val APP_FOLDER = "GIF to Video"
    }
}

package app.appstate

import android.content.Context
import java.io.File

/**
 * The app's own folders for the files that it keeps.
 */
class StorageHelper(val context: Context) {

    /**
     * The folder for GIFs that the app copies out of other apps' storage to open them as files;
     * made on first use.
     */
    fun dir(): File = File(context.filesDir, "gifs").apply { mkdirs() }
}

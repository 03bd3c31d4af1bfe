package app.appstate

import android.Manifest
import android.os.Build

object Permissions {

    /**
     * What saving a download into the public Downloads folder needs: storage write access up to
     * Android 9. From Android 10 on the download manager writes there for the app.
     */
    @JvmField
    val DOWNLOAD_PERMISSIONS: List<String> =
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            emptyList()
        }
}

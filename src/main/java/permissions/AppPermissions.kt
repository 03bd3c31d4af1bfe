package permissions

import android.Manifest
import android.os.Build

/**
 * The permissions that the local gallery needs to read the device's media.
 */
object AppPermissions {

    /**
     * From Android 13 (TIRAMISU) images and videos have their own read permissions; before that
     * one storage permission covers both.
     */
    val list: List<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}

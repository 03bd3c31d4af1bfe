/*
 * Routes activity results by type. Type 0 treats the result as the camera permission answer for a
 * SelfieStickerFragment. Any other type treats the result as a nullable Int result code and
 * invokes the target as a callback when the code matches. The target and result must fit the type,
 * or the casts throw.
 */
package app.camera.listeners

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultCallback
import com.dalvavel.giftovideo.ui.camera.SelfieStickerFragment
import logging.Logger

class ActivityResultDispatcher(
    val target: Any,
    val type: Int
) : ActivityResultCallback<Any> {
    override fun onActivityResult(result: Any?) {
        when (type) {
            0 -> {
                val fragment = target as SelfieStickerFragment
                val granted = result as Boolean

                if (granted) {
                    fragment.startCamera()
                } else {
                    // This asks the system whether a rationale should be shown; the answer decides
                    // between asking again and opening settings.
                    val shouldShowRationale =
                        fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)

                    if (shouldShowRationale) {
                        // Request the camera permission again.
                        fragment.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    } else {
                        // The permission can no longer be requested, so open the app's settings.
                        try {
                            fragment.intentLauncher.launch(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    // The package Uri points the settings screen at this app's own
                                    // details page.
                                    data = Uri.fromParts("package", fragment.requireContext().packageName, null)
                                }
                            )
                        } catch (e: ActivityNotFoundException) {
                            // If no activity handles the settings intent, the failure is only
                            // logged.
                            Logger.e(e)
                        }
                    }
                }
            }
            else -> {
                // A null result skips the callback.
                val code = result as Int?

                // result code sent when the deletion is confirmed
                if (code != null && code == 1347566) {
                    (target as () -> Unit).invoke()
                }
            }
        }
    }
}

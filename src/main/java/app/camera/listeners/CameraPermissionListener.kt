/*
 * On return from another activity, checks the camera permission again and starts the camera if it
 * is granted. Otherwise it emits a navigation event through the home view model.
 */
package app.camera.listeners

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import com.dalvavel.giftovideo.ui.camera.SelfieStickerFragment
import permissions.PermissionHelper
import androidx.activity.result.ActivityResultCallback

class CameraPermissionListener(
    val fragment: SelfieStickerFragment
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val context = fragment.requireContext()
        // The ActivityResult itself is ignored; only the current permission state decides.
        if (PermissionHelper.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            fragment.startCamera()
        } else {
            fragment.homeViewModel.value.emitNavigationEvent()
        }
    }
}

/*
 * Holds a context and an executor, and looks up the system camera manager once, when the handle is
 * built.
 */
package app.camera

import android.content.Context
import android.hardware.camera2.CameraManager
import java.util.concurrent.Executor

class CameraHandle(
    val context: Context,
    val executor: Executor,
) {
    val cameraManager: CameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
}

package app.camera.listeners

import androidx.camera.lifecycle.ProcessCameraProvider
import com.dalvavel.giftovideo.ui.camera.SelfieStickerViewModel
import kotlin.coroutines.suspendCoroutine

suspend fun initSelfieStickerCamera(model: SelfieStickerViewModel) {
    val init = model.cameraProvider
    val cameraHandle = model.cameraHandle
    // This suspends until the provider future completes. The listener runs on the handle's
    // executor once the future is done, so get() does not block; a failure resumes the coroutine
    // with its exception.
    val initState = suspendCoroutine { continuation ->
        val future = ProcessCameraProvider.getInstance(cameraHandle.context)
        future.addListener({ continuation.resumeWith(runCatching { future.get() }) }, cameraHandle.executor)
    }
    init.value = initState
}

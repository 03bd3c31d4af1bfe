/*
 * Stand-in for the device's cameras behind CameraX, which Robolectric does not have: Robolectric
 * shadows of ProcessCameraProvider and of the companion that hands it out. The device has a back
 * and a front camera; both see the picture, upright, in the image file that the setting
 * camera.frames.file names. While a lifecycle owner that bound an ImageAnalysis is started, each
 * frame goes to the analyzer set on that use case, on the analyzer's executor, as a
 * FileImageProxy; as with CameraX's keep-only-latest strategy, the next frame comes once the
 * analyzer has closed the last one, at most 30 a second. Preview use cases get no surface.
 * Installed for every run in robolectric.properties.
 */
package shadows

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.UseCase
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import java.io.File
import java.util.concurrent.Executor

@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion")
class ShadowProcessCameraProviderCompanion {

    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> {
        val provider = instance ?: ProcessCameraProvider::class.java.declaredConstructors.first { it.parameterTypes.size == 1 }.let {
            // The real provider's own state goes unused: every call the app makes is shadowed.
            it.isAccessible = true
            it.newInstance(null) as ProcessCameraProvider
        }.also { instance = it }
        return Futures.immediateFuture(provider)
    }

    companion object {
        private var instance: ProcessCameraProvider? = null

        @Resetter
        @JvmStatic
        fun reset() {
            instance = null
        }
    }
}

@Implements(ProcessCameraProvider::class)
class ShadowProcessCameraProvider {

    /** The use cases bound now, each with the owner whose lifecycle runs it. */
    private val bound = LinkedHashMap<UseCase, LifecycleOwner>()

    private val handler = Handler(Looper.getMainLooper())

    @Implementation
    fun hasCamera(cameraSelector: CameraSelector): Boolean =
        cameraSelector.lensFacing in listOf(CameraSelector.LENS_FACING_BACK, CameraSelector.LENS_FACING_FRONT)

    @Implementation
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera? {
        check(hasCamera(cameraSelector)) { "No camera matches $cameraSelector" }
        for (useCase in useCases) {
            bound[useCase] = lifecycleOwner
            if (useCase is ImageAnalysis) {
                deliverFrames(useCase, lifecycleOwner)
            }
        }
        return null
    }

    @Implementation
    fun unbind(vararg useCases: UseCase) {
        useCases.forEach { bound.remove(it) }
    }

    @Implementation
    fun unbindAll() {
        bound.clear()
    }

    private fun deliverFrames(analysis: ImageAnalysis, owner: LifecycleOwner) {
        val file = System.getProperty("camera.frames.file")?.let(::File)?.takeIf { it.isFile } ?: return
        val picture: Bitmap = BitmapFactory.decodeFile(file.path) ?: return
        var last: FileImageProxy? = null
        val frame = object : Runnable {
            override fun run() {
                if (bound[analysis] !== owner) return
                // As CameraX does, a destroyed owner's use cases are unbound.
                if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    bound.values.removeAll { it === owner }
                    return
                }
                if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && last?.isClosed != false) {
                    // The analyzer and its executor as setAnalyzer left them on the use case.
                    val target = field(analysis, "mSubscribedAnalyzer") as ImageAnalysis.Analyzer?
                    val executor = field(analysis, "mSubscribedAnalyzerExecutor") as Executor?
                    if (target != null && executor != null) {
                        val proxy = FileImageProxy(picture, 0, SystemClock.elapsedRealtimeNanos())
                        last = proxy
                        executor.execute { target.analyze(proxy) }
                    }
                }
                handler.postDelayed(this, FRAME_INTERVAL_MS)
            }
        }
        handler.post(frame)
    }

    private fun field(analysis: ImageAnalysis, name: String): Any? =
        ImageAnalysis::class.java.getDeclaredField(name).apply { isAccessible = true }.get(analysis)

    private companion object {
        const val FRAME_INTERVAL_MS = 33L
    }
}

/*
 * Runs one of several deferred jobs that each need two operands, chosen by kind, with first and
 * second cast to the types that kind expects. The jobs cover finishing a capture session close and
 * forwarding results or errors to listeners. They also run image processing and deliver its
 * outcome through an executor, swap a texture-backed surface, and fill a value that may be
 * provided only once. Kind 13 runs a task only while an executor is open, and kind 14 loads a GIF
 * by blocking on coroutines and then posts the outcome through the presenter's handler.
 */
package app.task

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.os.Handler
import android.view.Surface
import android.webkit.WebView
import app.appstate.GifSizeReader
import app.media.GetGifFileBlockingCoroutine
import app.media.GifDrawableLoader
import camera.SessionCallbackDispatch
import camera.SessionCallbackGroup
import cameracore.CaptureStage
import cameracore.ImageProcessingError
import cameracore.ImageSource
import com.dalvavel.giftovideo.ui.home.LocalItemModel
import components.OptionalValue
import exec.GuardedExecutor
import elvolia.ElvoLiaPresenter
import elvolia.PresenterRunnable
import gl.TextureSurfaceHost
import inject.ValueSource
import kotlinx.coroutines.runBlocking
import logging.Logger
import pl.droidsonroids.gif.GifIOException
import playback.PlaybackEvents
import processing.ImageProcessorNode
import processing.OutputSurface
import processing.SurfaceNode
import render.RenderEvents
import util.Platform
import java.io.File
import java.util.Objects
import kotlin.coroutines.EmptyCoroutineContext

class TaskRunner(val kind: Int, val first: Any, val second: Any) : Runnable {

    /**
     * The session is dropped from both registry lists under the registry lock first, so it is no
     * longer tracked as open or pending before its close handling and state callback run.
     */
    private fun finishClose() {
        val session = first as CaptureSessionBase
        val closed = second as CaptureSession
        val registry = session.registry
        synchronized(registry.lock) {
            registry.openSessions.remove(session)
            registry.pendingSessions.remove(session)
        }
        session.handleClosed(closed)
        // requireNonNull throws NullPointerException before onSessionClosed is reached if no state
        // callback is set.
        Objects.requireNonNull(session.stateCallback)
        session.stateCallback.onSessionClosed(closed)
    }

    override fun run() {
        when (kind) {
            0 -> finishClose()
            1 -> {
                val entry = first as SessionCallbackGroup.Item
                val session = second as CameraCaptureSession
                SessionCallbackDispatch.dispatch(entry.callback, session)
            }
            2 -> {
                val source = first as ImageSource
                val listener = second as androidx.camera.core.impl.Z_2.a_2
                listener.a(source)
            }
            3 -> {
                val listener = first as CaptureStage.Listener
                val result = second as CaptureStage.Result
                CaptureStage.mode
                listener.onResult(result)
            }
            4 -> {
                val node = first as ImageProcessorNode
                val request = second as ImageProcessorNode.Request
                // The callback is read before the try block, so every failure branch below can
                // still report to it.
                val callback = request.getCallback()
                try {
                    Objects.requireNonNull(request.getCallback())
                    // Success and each listed failure are all delivered through the same executor.
                    // ImageProcessingError is passed as it is, while out-of-memory and runtime
                    // errors are wrapped with a message. Any other Throwable propagates out of
                    // run.
                    val image = node.process(request)
                    com.zipoapps.premiumhelper.util.n_2.W().execute(androidx.appcompat.app.y_2(7, callback, image))
                } catch (error: ImageProcessingError) {
                    com.zipoapps.premiumhelper.util.n_2.W().execute(CallbackRunner(5, callback, error))
                } catch (error: OutOfMemoryError) {
                    val failure = ImageProcessingError("Processing failed due to low memory.", error)
                    com.zipoapps.premiumhelper.util.n_2.W().execute(CallbackRunner(5, callback, failure))
                } catch (error: RuntimeException) {
                    val failure = ImageProcessingError("Processing failed.", error)
                    com.zipoapps.premiumhelper.util.n_2.W().execute(CallbackRunner(5, callback, failure))
                }
            }
            5 -> {
                val node = first as SurfaceNode
                val output = second as OutputSurface
                node.outputs.remove(output)
            }
            6 -> {
                val owner = first as androidx.camera.core.impl.c0_2
                val observer = second as androidx.camera.core.impl.c0_2.a_2
                owner.a.i(observer)
            }
            7 -> {
                val dispatcher = first as PlaybackEvents.Dispatcher
                val error = second as Exception
                Platform.level
                dispatcher.listener.onPlaybackError(error)
            }
            8 -> {
                val dispatcher = first as RenderEvents.Dispatcher
                val error = second as Exception
                Platform.level
                dispatcher.listener.onRenderError(error)
            }
            9 -> {
                val host = first as TextureSurfaceHost
                val surfaceTexture = second as SurfaceTexture
                // The old texture and surface are captured before being replaced, and they may be
                // null on the first call.
                val oldTexture = host.texture
                val oldSurface = host.surface
                val surface = Surface(surfaceTexture)
                host.texture = surfaceTexture
                host.surface = surface
                // Listeners are switched to the new surface before the old texture and surface are
                // released.
                for (listener in host.listeners) {
                    listener.onSurfaceChanged(surface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }
            10 -> com.applovin.exoplayer2.b.g_2.a_2.f(
                first as com.applovin.exoplayer2.b.g_2.a_2,
                second as Exception
            )
            11 -> com.applovin.exoplayer2.d.g_2.a_2.f(
                first as com.applovin.exoplayer2.d.g_2.a_2,
                second as com.applovin.exoplayer2.d.g_2
            )
            12 -> {
                val provider = first as OptionalValue
                val source = second as ValueSource
                // A second provide throws immediately because value is no longer EMPTY.
                if (provider.value !== OptionalValue.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The handler is taken and cleared and the value stored under the provider's lock,
                // and the handler is then called after the lock is released.
                val pending = synchronized(provider) {
                    val handler = provider.handler
                    provider.handler = null
                    provider.value = source
                    handler
                }
                pending.handle(source)
            }
            13 -> {
                val executor = first as GuardedExecutor
                val task = second as Runnable
                // The task is dropped without running once the executor's closed flag is set.
                if (!executor.closed.get()) {
                    task.run()
                }
            }
            14 -> {
                val presenter = first as ElvoLiaPresenter
                val item = second as LocalItemModel
                val handler: Handler = presenter.handler
                val repository = presenter.repository
                try {
                    // runBlocking blocks the calling thread until the file is fetched, and the GIF
                    // is loaded the same way further on.
                    val file = runBlocking(
                        EmptyCoroutineContext,
                        GetGifFileBlockingCoroutine(repository, item, null)
                    ) as File
                    // A null size result throws "Not a GIF!", which the outer catch handles like
                    // any other failure.
                    val info = GifSizeReader.read(file) ?: throw IllegalStateException("Not a GIF!")
                    val drawable = try {
                        val width = info.width
                        val height = info.height
                        runBlocking(
                            EmptyCoroutineContext,
                            GifDrawableLoader(width, height, repository, file, null)
                        ) as pl.droidsonroids.gif.d_2
                    } catch (error: GifIOException) {
                        // The decode error is rethrown with the item, file and file length
                        // attached, and it also ends in the outer catch.
                        throw IllegalStateException(
                            "GIF error, item=" + item + ", file=" + file + ", length=" + file.length(),
                            error
                        )
                    }
                    // On success the file, item, size info and drawable are posted to the
                    // presenter's handler together.
                    handler.post(PresenterRunnable(presenter, file, item, info, drawable, 0))
                } catch (error: Exception) {
                    Logger.error(error)
                    val wrapped = Exception(error)
                    presenter.errorReporter.report(wrapped)
                    handler.post(androidx.activity.h_2(presenter, 13))
                }
            }
            else -> com.vungle.ads.internal.ui.e_2.b(first as com.vungle.ads.internal.ui.e_2, second as WebView)
        }
    }
}

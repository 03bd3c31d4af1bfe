/*
 * Runs the selfie segmentation analyzer once under Robolectric, with native graphics and shadows
 * for the YUV conversion, and checks what it emits on its conflated frame channel. A PNG frame is
 * read through a file-backed image proxy and passed to analyze together with a graphic overlay.
 * The test then pumps the main looper and polls the channel until a frame arrives or ten seconds
 * pass. The output must keep the 96 by 64 size, have transparent background corners and keep the
 * red figure opaque, and the analyzer must add one graphic to the overlay and close the proxy.
 */
package com.dalvavel.giftovideo.mlkit

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import app.camera.CameraFrame
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.mlkit.common.sdkinternal.MlKitContext
import dagger.Lazy
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import shadows.FileImageProxy
import shadows.ShadowScriptIntrinsicYuvToRGB
import shadows.ShadowYuvAllocation
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = Application::class,
    shadows = [ShadowYuvAllocation::class, ShadowScriptIntrinsicYuvToRGB::class],
)
class SelfieSegmenterAnalyzerTest {

    /** A red figure in the middle of a plain green frame, saved as the camera's image file. */
    private fun frameFile(): File {
        // The rectangle spans x 32..64 and y 16..48, so (48, 32) falls inside the figure, while
        // (4, 4) and (90, 58) fall on the green background; these are the pixels the asserts
        // check.
        val bitmap = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.rgb(40, 160, 60))
            drawRect(32f, 16f, 64f, 48f, Paint().apply { color = Color.rgb(200, 30, 40) })
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "frame.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun framesGoOnWithTheBackgroundCutOut() {
        val context = RuntimeEnvironment.getApplication()
        // What ML Kit's init provider does when the app starts on a device.
        MlKitContext.initializeIfNeeded(context)
        // A conflated channel keeps only the newest frame and its send never suspends, so
        // tryReceive below always sees the latest result.
        val frames = Channel<CameraFrame>(Channel.CONFLATED)
        val analyzer = SelfieSegmenterAnalyzer(
            context,
            frames,
            Lazy<FirebaseCrashlytics> { throw AssertionError("segmentation failed") },
            true,
        )
        val overlay = GraphicOverlay(context, null)
        // Gives the overlay the same 96 by 64 size as the frame file.
        overlay.setImageInfo(96, 64, false)
        val imageProxy = FileImageProxy(frameFile(), 0, 1_000_000L)

        analyzer.analyze(imageProxy, overlay)
        var frame: CameraFrame? = null
        // The result arrives off the test thread, so each pass idles the main looper to run posted
        // callbacks, polls the channel and sleeps 10 ms; after 10 seconds the loop gives up and
        // the assertNotNull below reports the missing frame instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (frame == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            frame = frames.tryReceive().getOrNull()
            if (frame == null) Thread.sleep(10)
        }

        assertNotNull("no frame came out of the analyzer", frame)
        val bitmap = frame!!.bitmap
        assertEquals(96, bitmap.width)
        assertEquals(64, bitmap.height)
        // The background is cut out, the figure kept with its colour.
        assertEquals(0, Color.alpha(bitmap.getPixel(4, 4)))
        assertEquals(0, Color.alpha(bitmap.getPixel(90, 58)))
        val inside = bitmap.getPixel(48, 32)
        assertEquals(255, Color.alpha(inside))
        // The figure was drawn as rgb(200, 30, 40), which passes red > 150 and green < 100, while
        // the background rgb(40, 160, 60) fails both, so background showing through is caught.
        assertTrue("figure colour $inside", Color.red(inside) > 150 && Color.green(inside) < 100)
        // The frame is drawn on the overlay and handed back to the camera once segmented.
        assertEquals(1, overlay.graphics.size)
        assertTrue(imageProxy.isClosed)
    }
}

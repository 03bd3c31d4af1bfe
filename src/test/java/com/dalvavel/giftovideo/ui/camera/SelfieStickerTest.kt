/*
 * Drives the selfie sticker camera screen inside HomeActivity under Robolectric with native
 * graphics. setUp pauses the choreographer, writes a 96 by 64 PNG of a red figure on green and
 * names it in the camera.frames.file property, then marks onboarding complete and initialises ML
 * Kit. Tests open the camera by posting a NavigateCamera event to the home view model and waiting
 * for SelfieStickerFragment under the nav host. With the permission granted they check the masked
 * preview, the lens switch, a long hold that reaches the edit screen with transparent-background
 * frames, and a short hold that shows a toast; without it the permission is requested and nothing
 * is drawn.
 */
package com.dalvavel.giftovideo.ui.camera

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.camera.core.CameraSelector
import androidx.lifecycle.ViewModelProvider
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.edit.CalveRelFragmentData
import com.dalvavel.giftovideo.ui.home.HomeActivity
import com.dalvavel.giftovideo.ui.home.HomeEvent
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import com.google.mlkit.common.sdkinternal.MlKitContext
import event.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import testing.resetComposeMainDispatcher
import testing.waitFor
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelfieStickerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        // Frames come as the clock moves (Robolectric would otherwise run an animation's frames
        // at once): the capture button's progress runs for the whole recording.
        ShadowChoreographer.setPaused(true)
        // What the cameras see: a red figure in the middle of a plain green room.
        val picture = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888)
        Canvas(picture).apply {
            drawColor(Color.rgb(40, 160, 60))
            // The figure spans x 32..64 and y 16..48, so (48, 32) lies on it and (4, 4) on the
            // background.
            drawRect(32f, 16f, 64f, 48f, Paint().apply { color = Color.rgb(200, 30, 40) })
        }
        val file = File(app.cacheDir, "camera.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("camera.frames.file", file.path)
        (app as App).appState.completeOnboarding()
        // What ML Kit's init provider does when the app starts on a device (Robolectric starts
        // providers only on first use).
        MlKitContext.initializeIfNeeded(app)
    }

    /** Starts the app and opens the selfie sticker screen as the FAB does. */
    private fun openCamera(): Pair<HomeActivity, SelfieStickerFragment> {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Posting the event on the home view model's LiveData and idling is what carries the
        // activity to camera_fragment.
        ViewModelProvider(activity)[HomeViewModel::class.java].events.value = Event(HomeEvent.NavigateCamera)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.camera_fragment, activity.navController.currentDestination?.id)
        // The activity's primary navigation fragment is the nav host, and the camera fragment is
        // primary in its child manager; it is awaited because it may be added after the idle.
        val host = activity.supportFragmentManager.primaryNavigationFragment!!
        return activity to waitFor { host.childFragmentManager.primaryNavigationFragment as? SelfieStickerFragment }
    }

    /** Holds the capture button for [holdMs] of wall time after the long press starts recording. */
    private fun hold(fragment: SelfieStickerFragment, holdMs: Long) {
        val button = fragment.captureButton
        // Both touch events share this down time; idling past the long-press timeout plus 50 ms
        // lets the long press fire and start recording.
        val down = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40f, 40f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50L))
        assertTrue("the long press did not start recording", button.recording)
        val until = System.currentTimeMillis() + holdMs
        // Each pass advances the paused looper by 33 ms and sleeps 20 ms, so both frames produced
        // on other threads and the button's progress animation move on for holdMs of wall time;
        // with holdMs 0 the loop is skipped and the button is released right after recording
        // starts.
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33))
            Thread.sleep(20)
        }
        val up = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 40f, 40f, 0))
        // Idling after ACTION_UP runs the release handling that either navigates on or shows the
        // too-short message.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun holdingTheButtonRecordsMaskedFramesForTheEditScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (activity, camera) = openCamera()
        // The preview shows the camera's frames with the background cut out, on the overlay.
        waitFor { camera.graphicOverlay.graphics.firstOrNull() }
        // The screen starts on the front lens, whose frames the overlay draws mirrored.
        assertTrue("the front camera's frames are mirrored", camera.graphicOverlay.mirrored)
        // Both lenses exist: the switch turns to the back camera.
        camera.cameraSwitch.performClick()
        waitFor { camera.graphicOverlay.mirrored.takeIf { !it } }
        // cameraSelector is private and read by reflection, so renaming that field breaks this
        // line.
        val selector = SelfieStickerFragment::class.java.getDeclaredField("cameraSelector").apply { isAccessible = true }.get(camera)
        assertEquals(CameraSelector.LENS_FACING_BACK, (selector as CameraSelector).lensFacing)

        hold(camera, 1500)

        waitFor { activity.navController.currentDestination?.id?.takeIf { it == R.id.gif_edit_fragment } }
        val data = activity.navController.currentBackStackEntry!!.arguments!!.getParcelable<CalveRelFragmentData>("data")!!
        val frames = (data.inputData as EditInputData.SelfieSticker).framesData
        // A 1.5 second hold must yield at least 3 frames at the camera's 96 by 64 size.
        assertTrue("${frames.frames.size} frames", frames.frames.size >= 3)
        assertEquals(96 to 64, frames.width to frames.height)
        val first = BitmapFactory.decodeFile(File(frames.dirPath, frames.frames.first().filename).path)
        // Same pixel checks as for the analyzer: the corner transparent, the centre opaque and
        // red.
        assertEquals(0, Color.alpha(first.getPixel(4, 4)))
        val figure = first.getPixel(48, 32)
        assertEquals(255, Color.alpha(figure))
        assertTrue("figure colour $figure", Color.red(figure) > 150 && Color.green(figure) < 100)
    }

    @Test
    fun aTooShortHoldShowsItsMessageAndStaysOnTheCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (activity, camera) = openCamera()
        waitFor { camera.graphicOverlay.graphics.firstOrNull() }

        hold(camera, 0)

        assertEquals(app.getString(R.string.selfie_sticker_too_short), ShadowToast.getTextOfLatestToast())
        // Idling another second gives any delayed navigation time to run before confirming the
        // screen is still the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(R.id.camera_fragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun withoutThePermissionItIsAskedForAndNoFrameIsShown() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val (activity, camera) = openCamera()

        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))
        // A second of idling gives any frame time to reach the overlay, which must still be empty
        // without the permission.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(camera.graphicOverlay.graphics.isEmpty())
    }
}

package com.dalvavel.giftovideo.ui.trim

import org.junit.Before
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import trim.Thumb
import trim.ThumbType
import testing.resetComposeMainDispatcher
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import app.media.codec.ConvertResult
import app.trim.TimeRange
import app.trim.TrimConfig
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.UserDriver
import com.dalvavel.giftovideo.codec.ClippingInfo
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.convert.ConvertScreenState
import com.dalvavel.giftovideo.ui.convert.GifConvertFragment
import com.dalvavel.giftovideo.media.VideoInfo
import com.dalvavel.giftovideo.ui.edit.CalveRelFragment
import com.dalvavel.giftovideo.ui.edit.CalveRelUiState
import com.dalvavel.giftovideo.ui.select.VideoClickHandler
import com.dalvavel.giftovideo.ui.select.VideoSelectorFragment
import com.dalvavel.giftovideo.ui.select.VideoSelectorUiState
import org.jcodec.api.FrameGrab
import org.jcodec.api.SequenceEncoder
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.scale.ColorUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import shadows.ShadowMediaMetadataRetriever
import java.io.File

/** The home screen's "from video": pick a video, trim it, and edit the clip. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrimVideoTest {

    /**
     * Runs before each test because Compose's main dispatcher lasts for the whole JVM; without the
     * reset, frames scheduled on the previous test's Choreographer would never arrive.
     */
    @Before
    fun resetCompose() = resetComposeMainDispatcher()

    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver, closed
     * in tearDown.
     */
    private val user = UserDriver()

    @After
    fun tearDown() = user.close()

    /** A 4 s, 10 fps video whose frames are blue, lighter one by one. */
    private fun makeVideo(file: File) {
        file.parentFile!!.mkdirs()
        // 10 frames per second; the 40 frames below make the 4000 ms length that TrimConfig and
        // VideoInfo assert later.
        val encoder = SequenceEncoder.createSequenceEncoder(file, 10)
        repeat(40) { index ->
            val picture = Picture.create(64, 48, ColorSpace.RGB)
            // JCodec keeps RGB samples as R, G, B signed bytes, value - 128.
            val rgb = intArrayOf(20, 40, 100 + index * 3)
            // The plane holds 64 × 48 × 3 interleaved samples, so it % 3 picks R, G or B; for
            // frame 0 that is 20, 40, 100, stored as -108, -88, -28.
            picture.getPlaneData(0).indices.forEach { picture.getPlaneData(0)[it] = (rgb[it % 3] - 128).toByte() }
            encoder.encodeNativeFrame(picture)
        }
        // Completes the file, which has to happen before the provider reads its size and duration.
        encoder.finish()
    }

    /** Red and blue kept apart: the frame is blue. */
    private fun assertBlue(red: Int, blue: Int) = assertTrue("red $red, blue $blue", blue > red + 50)

    @Test
    fun pickedVideoTrimmedByTheHandlesReachesTheEditScreen() {
        // The 2 s limit becomes the 2000 ms window asserted in TrimConfig below.
        user.remoteConfig("max_trimmed_video_duration" to 2)
        val root = Environment.getExternalStorageDirectory()
        makeVideo(File(root, "Movies/clip.mp4"))
        makeVideo(File(root, "Movies/other.mp4"))
        // Installed only after both files exist, because the provider's onCreate, run from
        // attachInfo, scans the root once; a file written later would need a scan broadcast.
        MediaProviderInstaller.install(RuntimeEnvironment.getApplication(), root)
        val activity = user.start()

        // The picker lists both videos; a tap reads the video's size and length and opens the trim screen.
        user.tapFabMenu("FROM VIDEO")
        val picker = user.waitFor { with(user) { activity.shown() } as? VideoSelectorFragment }
        // Waits for the Content state holding exactly the two videos written above.
        val videos = user.waitFor {
            (picker.videoViewModel.uiState.value as? VideoSelectorUiState.Content)?.videos?.takeIf { it.size == 2 }
        }
        VideoClickHandler(picker)(videos.first())
        val trim = user.waitFor { with(user) { activity.shown() } as? TrimVideoFragment }
        val viewModel = trim.trimVideoViewModel

        // A 2 s window over the 4 s video, with 6 thumbnails per window.
        assertEquals(TrimConfig(4000, 12, 333, 2000), viewModel.trimConfig)
        // 12 thumbnails across 4000 ms give the 333 ms step asserted above (4000 / 12, truncated).
        val frames = user.waitFor { viewModel.timelineRange.value.bitmaps.takeIf { it.size == 12 } }
        // Later thumbnails come from later frames, whose blue grows by 3 per frame, so the last
        // and first pixels differ.
        assertTrue(frames[11].getPixel(0, 0) != frames[0].getPixel(0, 0))
        // Frame 0 has red 20 and blue 100, so blue exceeds red + 50 (70) with room for encoding
        // loss.
        assertBlue(Color.red(frames[0].getPixel(0, 0)), Color.blue(frames[0].getPixel(0, 0)))

        TrimStartHandler(trim)(0.25f)
        TrimEndHandler(trim)(0.9f)
        // Checked before TrimPositionHandler moves the position; the edit screen later receives
        // ClippingInfo(1500, 2800), not this range.
        assertEquals(TimeRange(500, 1300), viewModel.getSelectedRange())
        TrimPositionHandler(trim)(1000L)
        ClippingUpdater(trim)()

        with(user) { activity.tapNext() }
        val edit = user.waitFor { with(user) { activity.shown() } as? CalveRelFragment }
        val input = edit.viewModel.fragmentData.inputData as EditInputData.Video
        assertEquals(VideoInfo(64, 48, 4000, 0, "video/mp4"), input.videoInfo)
        assertEquals(ClippingInfo(1500, 2800), input.clippingInfo)
        // Allows 60 s rather than waitFor's default 10.
        val content = user.waitFor(60) { edit.viewModel.configState.value as? CalveRelUiState.Content }
        assertEquals(13, content.framePaths.size)
        // (32, 24) is the centre of the 64 × 48 frame.
        val editFrame = BitmapFactory.decodeFile(content.framePaths[0].path).getPixel(32, 24)
        assertBlue(Color.red(editFrame), Color.blue(editFrame))

        // Converted to an MP4 whose frames stay blue.
        user.tap("Save")
        user.tap("Convert")
        val convert = user.waitFor { with(user) { activity.shown() } as? GifConvertFragment }
        val video = (user.waitFor(60) { convert.viewModel.state.value as? ConvertScreenState.Idle }.result as ConvertResult.Video).uri
        val path = activity.contentResolver.query(video, arrayOf("_data"), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        val frame = FrameGrab.createFrameGrab(NIOUtils.readableChannel(File(path))).nativeFrame
        val rgb = Picture.create(frame.width, frame.height, ColorSpace.RGB)
        ColorUtil.getTransform(frame.color, ColorSpace.RGB).transform(frame, rgb)
        // Byte offset of the centre pixel in interleaved RGB: for a 64 × 48 frame, (24 × 64 + 32)
        // × 3 = 4704.
        val center = (frame.height / 2 * frame.width + frame.width / 2) * 3
        // Adding 128 turns JCodec's signed samples back into 0–255 values before comparing.
        assertBlue(rgb.getPlaneData(0)[center] + 128, rgb.getPlaneData(0)[center + 2] + 128)
    }

    @Test
    fun aCancelledThumbDragEndsTheTouch() {
        val states = mutableListOf<Boolean>()
        // A bare ComponentActivity hosts only the Thumb, with no app screen around it.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { Thumb(ThumbType.START, DpSize(16.dp, 56.dp), onDrag = {}, onDragStateChange = { states += it }) }
        val looper = shadowOf(Looper.getMainLooper())
        // Lets the first composition and layout finish before any touch arrives.
        looper.idle()
        // The ComposeView that setContent adds is the first child of the content frame.
        val view = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // One down time shared by all events marks them as a single gesture.
        val down = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 8f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_CANCEL to 60f)) {
            // Advancing the clock 16 ms gives each event a later time, like successive frames.
            looper.idleFor(Duration.ofMillis(16))
            // x moves from 8 to 60 at y = 20, and the gesture ends in ACTION_CANCEL at the same
            // point.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 20f, 0))
            looper.idle()
        }
        // A parent taking the gesture ends the drag, so the player plays again.
        assertEquals(listOf(true, false), states)
    }
}

/*
 * Drives the app from a GIF on shared storage through the edit screen and the convert screen, then
 * checks what the conversion saved and what the result screen offers. Each test starts the home
 * activity through UserDriver, reaches the edit or convert screen either by posting a navigation
 * event or by calling onConvert directly, then taps visible text and icon buttons and waits on
 * view-model state. Compose's main dispatcher is reset before each test, and the driver is closed
 * after it. Saved outputs are found again through the content resolver's file path column and read
 * back with ImageIO or jcodec.
 */
package com.dalvavel.giftovideo.ui.convert

import org.junit.Before
import testing.resetComposeMainDispatcher
import android.os.Environment
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.UserDriver
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.edit.CalveRelFragment
import com.dalvavel.giftovideo.ui.edit.CalveRelUiState
import com.dalvavel.giftovideo.ui.home.HomeEvent
import app.media.codec.ConvertResult
import app.media.codec.PlayDirection
import event.Event
import org.jcodec.common.io.NIOUtils
import org.jcodec.api.FrameGrab
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.scale.ColorUtil
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsPropertyKey
import app.media.codec.AspectRatio
import app.media.codec.BackgroundColor
import app.media.codec.ScaleMode
import org.jcodec.containers.mp4.demuxer.MP4Demuxer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import android.content.Intent
import android.content.IntentSender
import android.content.ComponentName
import android.net.Uri
import android.provider.MediaStore
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ShareChooserReceiver
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertDestination
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditConfig
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import app.calverel.EditTool
import com.dalvavel.giftovideo.ui.home.HomeActivity
import com.dalvavel.giftovideo.ui.detail.GifDetailTest
import com.dalvavel.giftovideo.ui.home.local.LocalFragment
import com.dalvavel.giftovideo.ui.home.local.LocalUiState
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import javax.imageio.ImageIO

/** A GIF through the edit screen and the convert screen to a saved MP4 or GIF, and what the result offers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GifToVideoTest {

    @Before
    fun resetCompose() = resetComposeMainDispatcher()

    private val user = UserDriver()

    @After
    fun tearDown() = user.close()

    /** Writes [frames] frames of [width]x[height], each shown [delayMs] ms, lighter one by one. */
    private fun writeGif(file: File, frames: Int, delayMs: Int, width: Int = 40, height: Int = 30) =
        GifDetailTest.animatedGif(file, width, height, frames, delayMs) { i -> (20 + i * 20 % 220) * 0x010101 }

    /** Opens the edit screen on a 10-frame GIF, as the detail screen's edit button does. */
    private fun openEdit(): Pair<HomeActivity, CalveRelFragment> {
        // The media provider is installed over the storage root after the file is written, so that
        // it can list the new GIF.
        val root = Environment.getExternalStorageDirectory()
        val gif = File(root, "Pictures/Funny/cat.gif")
        writeGif(gif, 10, 100)
        MediaProviderInstaller.install(RuntimeEnvironment.getApplication(), root)
        val activity = user.start()
        // Posting the event on the home view model is the same route the detail screen's edit
        // button takes.
        activity.viewModel.events.value = Event(HomeEvent.NavigateEdit(EditInputData.Gif(gif.path)))
        return activity to user.waitFor { with(user) { activity.shown() } as? CalveRelFragment }
    }

    /** The app's converted result, opened as a file. */
    private fun savedFile(activity: HomeActivity, uri: Uri) =
        File(activity.contentResolver.query(uri, arrayOf("_data"), null, null, null)!!.use { it.moveToFirst(); it.getString(0) })

    @Test
    fun gifDestinationSavesTheGifThenSharesItAndGoesHome() {
        val (activity, edit) = openEdit()
        // Save is only tapped once the editor has left its loading state and holds its frames and
        // config.
        user.waitFor { edit.viewModel.configState.value as? CalveRelUiState.Content }
        user.tap("Save")
        user.tap("GIF")
        user.tap("Convert")
        val convert = user.waitFor { with(user) { activity.shown() } as? GifConvertFragment }
        // A conversion can take a while under Robolectric, so this waits up to 60 for Idle, which
        // carries the result; with the GIF destination that result is a ConvertResult.Gif.
        val gif = (user.waitFor(60) { convert.viewModel.state.value as? ConvertScreenState.Idle }.result as ConvertResult.Gif).uri
        val reader = ImageIO.getImageReadersByFormatName("gif").next()
        reader.input = ImageIO.createImageInputStream(savedFile(activity, gif))
        // Checks that all ten source frames survive into the saved GIF.
        assertEquals(10, reader.getNumImages(true))

        // The chooser, told back to the app's receiver, then one app directly.
        user.tap("Share")
        // The share button opens a chooser whose inner ACTION_SEND intent carries the saved uri as
        // EXTRA_STREAM.
        val chooser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(gif, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals("image/gif", send.type)
        // The chooser reports the picked app through an IntentSender in its extras; this finds
        // that sender in whichever key holds it and fires it with a chosen component, as the
        // system chooser would.
        val sender = chooser.extras!!.keySet().firstNotNullOf { chooser.extras!!.get(it) as? IntentSender }
        sender.sendIntent(activity, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.whatsapp", "Share")), null, null)
        // The chooser callback must reach ShareChooserReceiver as exactly one broadcast, with
        // is_gif set for a GIF result.
        val heard = shadowOf(activity.application).broadcastIntents.single()
        assertEquals(ShareChooserReceiver::class.java.name, heard.component?.className)
        assertTrue(heard.getBooleanExtra("is_gif", false))
        user.tap("WhatsApp")
        // The direct-share button skips the chooser, so the started intent is bound to that app's
        // package and carries the same uri.
        val direct = shadowOf(activity.application).nextStartedActivity
        assertEquals("com.whatsapp", direct.`package`)
        assertEquals(gif, direct.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // Home, where the local tab lists the saved GIF.
        user.tap("Done")
        val local = user.waitFor { with(user) { activity.shown() } as? LocalFragment }
        val saved = savedFile(activity, gif).path
        // Done goes home, and the local tab has to list the saved file by its path before the wait
        // ends.
        user.waitFor { (local.localViewModel.state.value as? LocalUiState.Content)?.gifImages?.takeIf { items -> items.any { it.path == saved } } }
    }

    @Test
    fun interruptAsksFirstThenStopsAndSavesNothing() {
        val root = Environment.getExternalStorageDirectory()
        val gif = File(root, "Pictures/long.gif")
        // 20 frames at 320x240 make the conversion long enough that progress above 0% can be seen
        // and the job can be stopped partway.
        writeGif(gif, 20, 40, 320, 240)
        MediaProviderInstaller.install(RuntimeEnvironment.getApplication(), root)
        val activity = user.start()
        val config = ConvertConfig(EditConfig(AspectRatio.ORIGINAL, ScaleMode.FIT_CENTER, BackgroundColor.TRANSPARENT, PlayDirection.ORIGINAL, 1f), ConvertDestination.Video(50))
        // Calling onConvert directly skips the edit screen and starts the convert screen with a
        // fixed config.
        activity.onConvert(ConvertInputData.Gif(gif.path), config)
        val convert = user.waitFor { with(user) { activity.shown() } as? GifConvertFragment }

        // The progress shows as it goes.
        user.waitFor { user.nodes().map(user::textOf).firstOrNull { it.startsWith("Converting… ") && it != "Converting… 0%" } }
        // The first Interrupt only asks; Continue dismisses the dialog and the conversion goes on.
        user.tap("Interrupt")
        user.waitFor { user.hasText("Stop converting?").takeIf { it } }
        user.tap("Continue")
        assertFalse(user.hasText("Stop converting?"))
        user.tap("Interrupt")
        // Once the dialog is up, the last node with the text Interrupt is the dialog's confirm
        // button rather than the screen's own button.
        user.tap(user.waitFor { user.nodes().lastOrNull { user.textOf(it) == "Interrupt" }?.takeIf { user.hasText("Stop converting?") } })
        user.waitFor { activity.navController.currentDestination?.id?.takeIf { it == R.id.media_selector_fragment } }
        // Stopping cancels the view model's job; the test then waits for it to complete so that
        // any cleanup has run before the checks below.
        assertTrue(convert.viewModel.convertJob!!.isCancelled)
        user.waitFor { convert.viewModel.convertJob!!.isCompleted.takeIf { it } }
        // Nothing was inserted into the video collection and no partial MP4 remains in the
        // external cache.
        assertTrue(activity.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count == 0 })
        assertFalse(File(activity.externalCacheDir, "long.mp4").exists())
    }

    @Test
    fun aFailedConversionShowsTheErrorDialog() {
        val activity = user.start()
        val config = ConvertConfig(EditConfig(AspectRatio.ORIGINAL, ScaleMode.FIT_CENTER, BackgroundColor.TRANSPARENT, PlayDirection.ORIGINAL, 1f), ConvertDestination.Video(1))
        // gone.gif is never written, so the conversion fails on a missing input and the error
        // dialog shows.
        activity.onConvert(ConvertInputData.Gif(File(activity.cacheDir, "gone.gif").path), config)
        user.waitFor { user.hasText("Conversion failed").takeIf { it } }
        user.tap("OK")
        // Dismissing the error returns to the media selector.
        user.waitFor { activity.navController.currentDestination?.id?.takeIf { it == R.id.media_selector_fragment } }
    }

    @Test
    fun backClosesTheOpenToolThenAsksBeforeLeaving() {
        val (activity, edit) = openEdit()
        user.waitFor { edit.viewModel.configState.value as? CalveRelUiState.Content }
        // At least five icon buttons means the bottom tool menu is drawn; its last button opens
        // the play direction tool.
        user.tap(user.waitFor { user.iconButtons().takeIf { it.size >= 5 } }.last())
        fun content() = edit.viewModel.configState.value as CalveRelUiState.Content
        assertEquals(EditTool.PLAY_DIRECTION, content().bottomMenuItem)

        // The first back only closes the open tool, leaving bottomMenuItem null, and asks nothing.
        activity.onBackPressedDispatcher.onBackPressed()
        user.waitFor { content().takeIf { it.bottomMenuItem == null } }
        assertFalse(user.hasText("Discard the changes?"))
        // With no tool open, back asks before discarding and the edit screen stays until OK.
        activity.onBackPressedDispatcher.onBackPressed()
        user.waitFor { user.hasText("Discard the changes?").takeIf { it } }
        assertTrue(with(user) { activity.shown() } is CalveRelFragment)
        user.tap("OK")
        user.waitFor { with(user) { activity.shown() }.takeIf { it !is CalveRelFragment } }
    }

    @Test
    fun editedGifConvertsToASavedVideo() {
        val (activity, edit) = openEdit()
        val content = user.waitFor { edit.viewModel.configState.value as? CalveRelUiState.Content }
        assertEquals(10, content.framePaths.size)

        // Pause, then the seek bar shows the chosen frame; play moves on from it, and pause stops.
        fun playing() = (edit.viewModel.configState.value as CalveRelUiState.Content).isPlaying
        // Seven or more icon buttons means the player controls and the five menu tools are drawn;
        // buttons[1] toggles play and pause.
        val buttons = user.waitFor { user.iconButtons().takeIf { it.size >= 7 } }
        user.tap(buttons[1])
        assertFalse(playing())
        val seek = user.waitFor { user.nodes().firstOrNull { SemanticsActions.SetProgress in it.config } }
        // SetProgress takes a 0-based frame index, so 4 shows the fifth frame, labelled as 5/10
        // with its 100 ms delay.
        seek.config[SemanticsActions.SetProgress].action!!.invoke(4f)
        user.waitFor { user.hasText("100ms 5/10f").takeIf { it } }
        user.tap(buttons[1])
        assertTrue(playing())
        // Playing moves the label on from frame 5 before pause stops it again.
        user.waitFor { user.nodes().map(user::textOf).firstOrNull { it.endsWith("/10f") && it != "100ms 5/10f" } }
        user.tap(buttons[1])
        assertFalse(playing())

        // Each tool of the bottom menu, then its choice: reversed, speed 2, 1:1, fill then fit, white.
        val menu = buttons.takeLast(5)
        // Node ids are noted before the tool button is tapped, so what comes back is just the
        // nodes the tool opened that carry the given action, such as its choices or its slider.
        fun choices(tool: Int, action: SemanticsPropertyKey<*> = SemanticsActions.OnClick): List<SemanticsNode> {
            val shown = user.nodes().map { it.id }.toSet()
            user.tap(menu[tool])
            return user.waitFor { user.nodes().filter { it.id !in shown && action in it.config }.takeIf { it.isNotEmpty() } }
        }
        fun config() = (edit.viewModel.configState.value as CalveRelUiState.Content).editConfig
        // Tool 4 is play direction; its second choice reverses, which also reverses the order of
        // the editor's frame list.
        user.tap(choices(4)[1])
        assertEquals(PlayDirection.REVERSED, config().playDirection)
        assertEquals(content.framePaths.reversed(), (edit.viewModel.configState.value as CalveRelUiState.Content).framePaths)
        val slider = choices(3, SemanticsActions.SetProgress).single()
        // Tool 3 is speed; setting 2 halves each 100 ms frame delay to 50 ms.
        slider.config[SemanticsActions.SetProgress].action!!.invoke(2f)
        assertEquals(2f, config().speed)
        user.tap(menu[0]); user.tap("1:1")
        assertEquals(AspectRatio.SQUARE, config().aspectRatio)
        // Fill maps to CENTER_CROP; Fit is tapped afterwards so the export letterboxes the
        // picture, and the third colour choice sets a white background.
        user.tap(menu[1]); user.tap("Fill")
        assertEquals(ScaleMode.CENTER_CROP, config().scaleType)
        user.tap("Fit")
        user.tap(choices(2)[2])
        assertEquals(BackgroundColor.WHITE, config().bgColor)

        // Saved as a video played twice.
        user.tap("Save")
        // The 2 on the save sheet plays the clip twice.
        user.tap("2")
        user.tap("Convert")
        val convert = user.waitFor { with(user) { activity.shown() } as? GifConvertFragment }
        val done = user.waitFor(60) { convert.viewModel.state.value as? ConvertScreenState.Idle }
        val video = done.result as ConvertResult.Video
        user.waitFor { user.find("Done") }

        // The saved MP4 is square, white above and below the picture, and holds the ten frames
        // backwards twice at 50 ms each: one second in all.
        val path = savedFile(activity, video.uri).path
        // 10 frames played twice give 20 video frames, and 20 × 50 ms gives 1.0 s, within 0.05 s.
        val track = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(File(path))).videoTrack
        assertEquals(20, track.meta.totalFrames)
        assertEquals(1.0, track.meta.totalDuration, 0.05)
        val frame = FrameGrab.createFrameGrab(NIOUtils.readableChannel(File(path))).nativeFrame
        // A 1:1 aspect ratio gives a square frame.
        assertEquals(frame.width, frame.height)
        val rgb = Picture.create(frame.width, frame.height, ColorSpace.RGB)
        ColorUtil.getTransform(frame.color, ColorSpace.RGB).transform(frame, rgb)
        // jcodec keeps plane samples as signed bytes offset by 128, so 128 is added back; (y *
        // width + x) * 3 picks the red sample of interleaved RGB, equal to the grey level here.
        fun grey(x: Int, y: Int) = rgb.getPlaneData(0)[(y * frame.width + x) * 3] + 128
        // Row 1 lies in the white band above the letterboxed 40x30 picture, so it reads near 255.
        assertEquals(255.0, grey(frame.width / 2, 1).toDouble(), 12.0)
        // Reversed, the first frame is source frame 9, whose grey is 20 + 180 = 200; the centre
        // pixel lands on it within 12.
        assertEquals(200.0, grey(frame.width / 2, frame.height / 2).toDouble(), 12.0)

        // The play mark opens it in a player.
        user.tap(user.iconButtons().single())
        val view = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(video.uri, view.data)

        // Back leaves the result for the edit screen, to convert again.
        activity.onBackPressedDispatcher.onBackPressed()
        user.waitFor { with(user) { activity.shown() } as? CalveRelFragment }
    }
}

/*
 * Drives HomeActivity the way another app reaches it: once with an ACTION_SEND carrying a GIF's
 * content URI, and once with an ACTION_PICK asking for a video. Each test first writes an animated
 * GIF under the emulated external storage. start() then indexes that storage into the media
 * provider, grants both media read permissions, marks onboarding done and launches the activity.
 * Screens are found through the nav host's child fragments, polled with waitFor. The pick test
 * ends by resolving the returned URI through the content resolver and checking that a non-empty
 * MP4 exists on disk.
 */
package com.dalvavel.giftovideo.ui.home

import org.junit.Before
import testing.resetComposeMainDispatcher
import testing.waitFor
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.convert.GifConvertFragment
import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment
import com.dalvavel.giftovideo.ui.detail.GifDetailTest
import com.dalvavel.giftovideo.ui.home.local.LocalFragment
import com.dalvavel.giftovideo.ui.home.local.LocalUiState
import com.dalvavel.giftovideo.ui.home.local.OpenItemDetailsAction
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Other apps share a GIF into the app, or ask it to pick a video. */
@RunWith(RobolectricTestRunner::class)
class ShareAndPickTest {

    /**
     * Runs before every test, ahead of any activity being built in that test.
     */
    @Before
    fun resetCompose() = resetComposeMainDispatcher()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tests write files under this directory, and MediaProviderInstaller indexes them into the
     * provider.
     */
    private val root = Environment.getExternalStorageDirectory()

    /**
     * Each step comes before the launch for a reason. The provider must hold the files before the
     * first scan. The granted permissions keep the local tab from showing its access request.
     * Completing onboarding stops HomeActivity from handing off to OnboardingActivity. Idling the
     * looper after setup runs the navigation that the intent posts.
     */
    private fun start(intent: Intent): HomeActivity {
        MediaProviderInstaller.install(app, root)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        (app as App).appState.completeOnboarding()
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Polls until a fragment of type F sits among the nav host's child fragments. The activity's
     * own fragment manager holds only the host, and the host swaps the screens inside it.
     */
    private inline fun <reified F : Fragment> HomeActivity.shown(): F = waitFor {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.filterIsInstance<F>().firstOrNull()
    }

    /**
     * Finds the provider row whose DATA column equals the file's path and returns its _ID. The !!
     * and the moveToFirst assertion make a missing row fail the test instead of yielding a
     * default.
     */
    private fun mediaId(file: File): Long =
        app.contentResolver.query(
            MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.MediaColumns._ID),
            "${MediaStore.MediaColumns.DATA}=?", arrayOf(file.path), null
        )!!.use { assertTrue(it.moveToFirst()); it.getLong(0) }

    @Test
    fun aSharedGifOpensOnItsDetailAndCloseFinishes() {
        val file = File(root, "Pictures/Chat/wave.gif")
        GifDetailTest.animatedGif(file, 24, 12, frames = 4, delayMs = 50)
        // Install runs here as well as in start(), because mediaId needs the row before the share
        // URI can be built.
        MediaProviderInstaller.install(app, root)
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId(file))

        val activity = start(Intent(Intent.ACTION_SEND).setType("image/gif").putExtra(Intent.EXTRA_STREAM, uri))

        // A shared GIF lands directly on the detail destination instead of the home list.
        assertEquals(R.id.gif_detail_fragment, activity.navController.currentDestination?.id)
        val detail = activity.shown<ElvoLiaFragment>()
        val frames = detail.requireView().requireViewById<TextView>(R.id.gif_info_frames_count)
        // The info text fills in only after the GIF is decoded, so wait for it to be non-empty.
        // The GIF was written at 24×12 with 4 frames, which gives the two strings below.
        waitFor { frames.text.takeIf { it.isNotEmpty() } }
        assertEquals("Frames: 4", frames.text.toString())
        assertEquals("Resolution: 24 × 12", detail.requireView().requireViewById<TextView>(R.id.gif_info_resolution).text.toString())

        // Back from a detail that a share opened finishes the activity instead of going to the
        // home list.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPickForVideoReturnsTheConvertedVideo() {
        // This is the only GIF on storage, so singleOrNull in the local state finds exactly it.
        GifDetailTest.animatedGif(File(root, "Pictures/Funny/cat.gif"), 32, 32, frames = 3, delayMs = 100)
        val activity = start(Intent(Intent.ACTION_PICK).setType("video/*"))

        val local = activity.shown<LocalFragment>()
        // Loops until the state is Content and holds exactly one GIF.
        val gif = waitFor { (local.localViewModel.state.value as? LocalUiState.Content)?.gifImages?.singleOrNull() }
        // Invokes the same action that a tap on a list item runs.
        OpenItemDetailsAction(local)(gif)
        val detail = activity.shown<ElvoLiaFragment>()
        val convert = detail.requireView().requireViewById<View>(R.id.btn_convert)
        // Clicks only when the button is shown, enabled and the presenter has its decoded source;
        // an earlier click could hit a screen that is not ready.
        waitFor { convert.takeIf { it.isShown && it.isEnabled && detail.presenter?.gifSource != null } }
        convert.performClick()

        val screen = activity.shown<GifConvertFragment>()
        val select = app.getString(R.string.convert_select)
        // The convert screen is Compose hosted as the fragment view's first child. This searches
        // the merged semantics for a node whose text equals the select string, and allows 60
        // seconds for encoding.
        val node = waitFor(seconds = 60) {
            val owner = ((screen.view as? ViewGroup)?.getChildAt(0) as? RootForTest)?.semanticsOwner
            owner?.getAllSemanticsNodes(mergingEnabled = true)?.firstOrNull { n ->
                n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == select }
            }
        }
        // Calls the node's click action directly, then idles the looper so the result is delivered
        // and the activity finishes.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()

        // In pick mode, selecting finishes the activity with RESULT_OK and puts the video's
        // content URI in the result's data.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val video = shadowOf(activity).resultIntent.data!!
        // The URI resolves through the provider to a file with bytes on disk and the MIME type
        // video/mp4.
        app.contentResolver.query(video, arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertTrue(File(it.getString(0)).length() > 0)
            assertEquals("video/mp4", it.getString(1))
        }
    }
}

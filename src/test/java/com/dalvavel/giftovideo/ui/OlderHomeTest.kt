/*
 * Drives HomeActivity under Robolectric through its tabs, searches, a shared-image intent, the
 * toolbar and the premium state. setUp writes small GIFs into a temporary folder, starts a
 * GifServer over it, points each service's "gifs.<name>.url" property at it and marks onboarding
 * complete; tearDown stops the server and clears the properties. Tests that need device GIFs write
 * them under external storage and install the media provider over that root before the activity
 * starts. The helpers build the activity and idle the main looper, wait for the grid to show an
 * exact item count with its first holder bound, and select a tab by position.
 */
package com.dalvavel.giftovideo.ui

import android.Manifest
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.ui.detail.GifDetailTest
import com.dalvavel.giftovideo.ui.onboarding.OnboardingActivity
import gifconvert.GifConvertFragmentArgs
import org.junit.Assert.assertFalse
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.home.RemoteItemModel
import com.google.android.material.tabs.TabLayout
import elvolia.ElvoLiaFragmentArgs
import gifserver.GifServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.resetComposeMainDispatcher
import testing.waitFor

/**
 * The older (V2) home screen, started directly as nothing in the app starts it: its tab host over
 * the media provider stand-in and the GIF server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OlderHomeTest {

    /**
     * TemporaryFolder gives each test a fresh root that is deleted afterwards, so files served in
     * one test never reach another.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: GifServer

    /**
     * Writes an 8 by 8 single-frame GIF, creating the parent folders first, and returns the same
     * file so callers can keep using it.
     */
    private fun gif(file: File) = file.apply {
        parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", this)
    }

    @Before
    fun setUp() {
        // Spaces become underscores: cat_jumps.gif, cat_sleeps.gif and dog_runs.gif. Together with
        // gifs/party_parrot.gif that makes four files, the count the Giphy tab is expected to list
        // before a search.
        listOf("cat jumps", "cat sleeps", "dog runs").forEach { gif(File(folder.root, it.replace(' ', '_') + ".gif")) }
        gif(File(folder.root, "gifs/party_parrot.gif"))
        server = GifServer(folder.root).also { it.start() }
        // Set before any activity is built and cleared in tearDown, so later tests do not inherit
        // this server's URL.
        SERVICES.forEach { System.setProperty("gifs.$it.url", server.baseUrl) }
        (app as App).appState.completeOnboarding()
        resetComposeMainDispatcher()
    }

    @After
    fun tearDown() {
        server.stop()
        SERVICES.forEach { System.clearProperty("gifs.$it.url") }
    }

    /**
     * setup() moves the activity through create, start and resume, and the idle then runs whatever
     * those steps posted to the main looper.
     */
    private fun start(): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The block yields null until the grid is shown, reports exactly count items and has bound the
     * holder at position 0, so callers get a grid whose cells they can click at once; the shown
     * text reports the last count seen.
     */
    private fun grid(activity: HomeActivity, count: Int): RecyclerView = waitFor(shown = {
        " the grid lists ${activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount}"
    }) {
        activity.findViewById<RecyclerView>(R.id.recyclerView)
            ?.takeIf { it.isShown && it.adapter?.itemCount == count && it.findViewHolderForAdapterPosition(0) != null }
    }

    /**
     * Idling after the selection lets the chosen tab build its content before the caller looks up
     * the grid.
     */
    private fun selectTab(activity: HomeActivity, position: Int) {
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(position)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLocalTabListsTheDeviceGifsAndATapOpensTheDetail() {
        val root = Environment.getExternalStorageDirectory()
        gif(File(root, "Pictures/one.gif"))
        gif(File(root, "Download/two.gif"))
        // The provider is installed after both GIFs are written, so both are indexed; the image
        // and video read permissions are granted before the activity starts.
        MediaProviderInstaller.install(app, root)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = start()

        assertEquals(R.id.homeFragment, activity.navController().currentDestination?.id)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // selectTab indexes follow this order: 1 is Giphy, 2 is Tenor and 3 is Reddit.
        assertEquals(listOf("My GIFs", "Giphy", "Tenor", "Reddit"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The banner of an unpaid user.
        assertTrue(activity.findViewById<View>(R.id.bannerAdViewContainer).isShown)

        // Position 1 is the second of the two device GIFs; its click must navigate to the detail
        // destination, whose convert button is then awaited.
        grid(activity, 2).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.gif_detail_fragment, activity.navController().currentDestination?.id)
        waitFor { activity.findViewById<Button>(R.id.btn_convert)?.takeIf { it.isShown } }
    }

    @Test
    fun aGifScannedWhileTheLocalTabShowsAppearsInIt() {
        val root = Environment.getExternalStorageDirectory()
        gif(File(root, "Pictures/one.gif"))
        MediaProviderInstaller.install(app, root)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = start()
        grid(activity, 1)

        // The new file is only announced by the scan broadcast, and the grid shown since start()
        // must grow from 1 to 2 without the activity being rebuilt.
        val saved = gif(File(root, "Movies/saved.gif"))
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(saved)))
        grid(activity, 2)
    }

    @Test
    fun theGiphyTabSearchesTheServerAndATapOpensTheGifFromGiphy() {
        val activity = start()
        selectTab(activity, 1)
        // Before a query the grid lists all four served files; "cat" narrows it to cat_jumps and
        // cat_sleeps, and position 0 must arrive at the detail as the item titled "cat jumps".
        grid(activity, 4)

        activity.findViewById<SearchView>(R.id.search_view).setQuery("cat", false)
        val cats = grid(activity, 2)
        cats.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.gif_detail_fragment, activity.navController().currentDestination?.id)
        // The detail destination's arguments are read back through ElvoLiaFragmentArgs, whose data
        // wraps the tapped RemoteItemModel.
        val item = ElvoLiaFragmentArgs.fromBundle(activity.navController().currentBackStackEntry!!.arguments!!).data
        assertEquals("cat jumps", (item.item as RemoteItemModel).title)
    }

    @Test
    fun theRedditTabShowsTheFirstSubredditAndATabShownAgainFillsOnlyItsNewGrid() {
        // Two more files under reactiongifs bring the served total to six, which is why the Giphy
        // and Tenor grids here hold 6 items instead of 4.
        listOf("slow_clap", "facepalm").forEach { gif(File(folder.root, "reactiongifs/$it.gif")) }
        val activity = start()
        selectTab(activity, 3)
        // The adapters from the first showing of Reddit and Giphy are held so the final asserts
        // can inspect them after the later spinner change and search.
        val firstReddit = grid(activity, 1).adapter!!
        selectTab(activity, 1)
        val firstGiphy = grid(activity, 6).adapter!!
        selectTab(activity, 2)
        grid(activity, 6)

        // Shown again, each tab fills only its new grid; the one its earlier view held stays as it was.
        selectTab(activity, 3)
        grid(activity, 1)
        // Choosing the second subreddit must take the new Reddit grid from 1 to 2 items.
        activity.findViewById<Spinner>(R.id.subredditsSpinner).setSelection(1)
        grid(activity, 2)
        selectTab(activity, 1)
        activity.findViewById<SearchView>(R.id.search_view).setQuery("cat", false)
        grid(activity, 2)
        // A last idle flushes pending updates, so a late delivery to one of the earlier adapters
        // would show up before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, firstReddit.itemCount)
        assertEquals(6, firstGiphy.itemCount)
    }

    @Test
    fun aSharedGifOpensOnTheDetailWhoseConvertOpensTheConvertScreen() {
        val root = Environment.getExternalStorageDirectory()
        val file = File(root, "Pictures/Chat/wave.gif")
        // A 4-frame animated GIF at 24 by 12, so the detail's frame count must read "Frames: 4".
        GifDetailTest.animatedGif(file, 24, 12, frames = 4, delayMs = 50)
        MediaProviderInstaller.install(app, root)
        // Looks up the row the provider created for the written file by its DATA path; its id
        // builds the images content URI that the share intent carries.
        val id = app.contentResolver.query(
            MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.MediaColumns._ID),
            "${MediaStore.MediaColumns.DATA}=?", arrayOf(file.path), null
        )!!.use { it.moveToFirst(); it.getLong(0) }
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        val intent = Intent(Intent.ACTION_SEND).setType("image/gif").putExtra(Intent.EXTRA_STREAM, uri)
        // Built with the ACTION_SEND intent, the activity must open directly on the detail
        // destination instead of the home grid.
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.gif_detail_fragment, activity.navController().currentDestination?.id)
        val frames = waitFor { activity.findViewById<TextView>(R.id.gif_info_frames_count)?.takeIf { it.text.isNotEmpty() } }
        assertEquals("Frames: 4", frames.text.toString())
        val convert = activity.findViewById<Button>(R.id.btn_convert)
        waitFor { convert.takeIf { it.isShown && it.isEnabled } }
        convert.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.gif_convert_fragment, activity.navController().currentDestination?.id)
        val data = GifConvertFragmentArgs.fromBundle(activity.navController().currentBackStackEntry!!.arguments!!).data
        // The convert screen must get the GIF's file path resolved from the content URI, with
        // isSendAction set because it came in through a share.
        assertEquals(ConvertInputData.Gif(file.path), data.inputData)
        assertTrue(data.isSendAction)
    }

    @Test
    fun theToolbarOpensSettingsAndThePremiumOfferAboveHome() {
        val activity = start()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val premium = toolbar.menu.findItem(R.id.menu_premium)
        assertTrue(premium.isVisible)
        // The premium item acts through its action view; the click must start OnboardingActivity
        // with show_only_purchase_screen set, read from the intent Robolectric recorded.
        premium.actionView!!.performClick()
        val onboarding = shadowOf(app).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, onboarding.component?.className)
        assertTrue(onboarding.getBooleanExtra("show_only_purchase_screen", false))

        // Settings is a navigation destination inside this activity, so the check reads the nav
        // controller instead of a started activity.
        toolbar.menu.performIdentifierAction(R.id.menu_settings, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.settings_fragment, activity.navController().currentDestination?.id)
    }

    @Test
    fun aPremiumUserSeesNeitherTheBannerNorTheOffer() {
        // The purchased flag is shared by every test, so it is reset in finally; a failing assert
        // here would otherwise leave later tests running as a paying user.
        com.zipoapps.premiumhelper.PremiumHelper.getInstance().setPurchasedForTest(true)
        try {
            val activity = start()
            assertFalse(activity.findViewById<View>(R.id.bannerAdViewContainer).isShown)
            assertFalse(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_premium).isVisible)
        } finally {
            com.zipoapps.premiumhelper.PremiumHelper.getInstance().setPurchasedForTest(false)
        }
    }

    /**
     * The NavHostFragment in nav_host_fragment owns the controller whose current destination and
     * back stack arguments the tests read.
     */
    private fun HomeActivity.navController() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as androidx.navigation.fragment.NavHostFragment).navController

    private companion object {
        val SERVICES = listOf("giphy", "tenor", "reddit")
    }
}

/*
 * Exercises GifGridActivity, ElvoLiaActivity and GifGridFragment under Robolectric, with
 * onboarding complete, external storage mounted and the media provider installed over the shared
 * storage root before each test. Grid tests write animated GIFs, grant the image permission and
 * wait for the adapter to reach an exact count before tapping a cell; the intent the tap started
 * is read back from Robolectric. The search test points the giphy, tenor and reddit URL properties
 * at a local GifServer, which tearDown stops and clears. Detail tests pass a gif_path extra and
 * check the info text, the ads, conversion to MP4, sharing, and the error for a file that is not a
 * GIF.
 */
package com.dalvavel.giftovideo.ui

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.dalvavel.giftovideo.Item
import com.dalvavel.giftovideo.ui.grid.GifGridFragment
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.model.DownloadItem
import com.dalvavel.giftovideo.ui.detail.GifDetailTest
import com.android.providers.media.MediaProviderInstaller
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import gifserver.GifServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowEnvironment
import testing.waitFor

/** The older version's grid and detail activities, started directly as nothing in the app starts them. */
@RunWith(RobolectricTestRunner::class)
class V1ScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    /** The shared storage that holds the public folders (Robolectric keeps them apart from its external storage). */
    private val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!
    /**
     * Nullable because only the search test starts a server; tearDown stops it only when one was
     * set.
     */
    private var server: GifServer? = null

    @Before
    fun setUp() {
        (app as App).appState.completeOnboarding()
        // Storage is mounted and the provider installed over root before each test, so files
        // written later are not indexed unless a scan or a second install picks them up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        MediaProviderInstaller.install(app, root)
    }

    @After
    fun tearDown() {
        server?.stop()
        listOf("giphy", "tenor", "reddit").forEach { System.clearProperty("gifs.$it.url") }
    }

    /**
     * performItemClick needs the cell's view, so the adapter builds one for the position, and the
     * position doubles as the item id.
     */
    private fun GridView.tap(position: Int) =
        performItemClick(adapter.getView(position, null, this), position, position.toLong())

    @Test
    fun theGridScansTheAppsFoldersListsTheGifsAndATapOpensTheDetail() {
        // Made after the media store was set up, so only the grid's scan can index it.
        val gif = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GIF to Video/wave.gif")
        GifDetailTest.animatedGif(gif, 24, 12, frames = 3, delayMs = 50)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

        val activity = Robolectric.buildActivity(GifGridActivity::class.java).setup().get()
        val grid = activity.requireViewById<GridView>(R.id.grid_view)
        assertEquals(4, activity.requireViewById<TabLayout>(R.id.tab_layout).tabCount)
        // The count reaches 1 only after the grid's own scan has found wave.gif, since the
        // provider was installed before it was written.
        waitFor { grid.adapter.count.takeIf { it == 1 } }

        grid.tap(0)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ElvoLiaActivity::class.java.name, detail.component!!.className)
        // The detail receives the tapped GIF's absolute path in the gif_path extra.
        assertEquals(gif.path, detail.getStringExtra("gif_path"))

        // The long-pressed cell's "Delete GIF" takes it off the grid and deletes its file.
        val deleteItem = object : RoboMenuItem(R.id.menu_delete_gif) {
            override fun getMenuInfo() = AdapterView.AdapterContextMenuInfo(grid, 0, 0L)
        }
        // onContextItemSelected returns true when it handles the item; the cell leaves the adapter
        // at once, while the file is removed later, hence the wait below.
        assertTrue(activity.onContextItemSelected(deleteItem))
        assertEquals(0, grid.adapter.count)
        waitFor { (!gif.exists()).takeIf { it } }
    }

    @Test
    fun aGiphySearchListsTheServersGifsAndTheDetailDownloadsTheTappedOne() {
        val folder = File(root, "served").apply { mkdirs() }
        // Three 20 by 10 two-frame GIFs; the query "cat" matches cat_jumps and cat_sleeps, so the
        // grid settles at 2 and position 1 is "cat sleeps".
        listOf("cat_jumps", "cat_sleeps", "dog_runs").forEach { GifDetailTest.animatedGif(File(folder, "$it.gif"), 20, 10, frames = 2, delayMs = 100) }
        server = GifServer(folder).also { it.start() }
        listOf("giphy", "tenor", "reddit").forEach { System.setProperty("gifs.$it.url", server!!.baseUrl) }

        val grid = Robolectric.buildActivity(GifGridActivity::class.java).setup().get()
        // The tab is picked by GifMode.GIPHY.ordinal, so the tab order has to follow that enum's
        // order.
        grid.requireViewById<TabLayout>(R.id.tab_layout).getTabAt(GifMode.GIPHY.ordinal)!!.select()
        // Passing true submits the query instead of only setting the text.
        grid.requireViewById<SearchView>(R.id.search_view).setQuery("cat", true)
        val cells = grid.requireViewById<GridView>(R.id.grid_view)
        waitFor { cells.adapter.count.takeIf { it == 2 } }
        cells.tap(1)
        val intent = shadowOf(grid).nextStartedActivity
        val item = intent.getParcelableExtra("download_item", DownloadItem::class.java)!!
        assertEquals("cat sleeps", item.title)

        // Built from the very intent the grid started, so the detail gets the same DownloadItem;
        // it must save the GIF under Downloads/GIF to Video named by the item's id and show an
        // info line starting with "20 × 10".
        val detail = Robolectric.buildActivity(ElvoLiaActivity::class.java, intent).setup().get()
        val info = detail.requireViewById<TextView>(R.id.gif_info)
        waitFor { info.text.toString().takeIf { it.startsWith("20 × 10") } }
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GIF to Video/${item.id}.gif")
        assertTrue(saved.exists())
        assertEquals("cat sleeps", detail.supportActionBar!!.title)
    }

    @Test
    fun theGridFragmentListsTheDeviceGifsAndATapHandsTheChosenOneToItsHost() {
        val gif = File(root, "Pictures/Chat/wave.gif")
        GifDetailTest.animatedGif(gif, 24, 12, frames = 3, delayMs = 50)
        // Installed again after the GIF is written, so this second install indexes wave.gif, which
        // the install in setUp could not see.
        MediaProviderInstaller.install(app, root)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

        val host = Robolectric.buildActivity(GridFragmentHost::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its views can be looked up on the next
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, GifGridFragment()).commitNow()
        val list = host.requireViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(4, host.requireViewById<TabLayout>(R.id.tabs).tabCount)
        waitFor { list.adapter!!.itemCount.takeIf { it == 1 } }

        waitFor { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        // single() fails unless exactly one click reached the host.
        val (item, path) = host.chosen.single()
        assertEquals(gif.path, path)
        assertEquals("wave.gif", item.title)
    }

    /** The activity that hosts the grid fragment takes what it asks for; the app has none. */
    class GridFragmentHost : AppCompatActivity(), GifGridFragment.Callback {
        val chosen = mutableListOf<Pair<Item, String>>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is applied before super.onCreate so the AppCompat views the fragment
            // inflates find their theme attributes.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun openSettings() {}

        override fun onItemClicked(target: View?, i: Item, mediaPath: String) {
            chosen += i to mediaPath
        }

        override fun openPremium() {}
    }

    @Test
    fun theDetailShowsTheGifConvertsItToAVideoAndSharesIt() {
        val gif = File(root, "Pictures/Chat/wave.gif")
        GifDetailTest.animatedGif(gif, 40, 30, frames = 4, delayMs = 100)

        val activity = Robolectric.buildActivity(ElvoLiaActivity::class.java, Intent().putExtra("gif_path", gif.path)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("wave.gif", activity.supportActionBar!!.title)
        // 4 frames at 100 ms each make 400 ms, shown as "0.4 s" after the 40 × 30 size.
        assertEquals("40 × 30 px, 0.4 s, 4 frames", activity.requireViewById<TextView>(R.id.gif_info).text.toString())
        // Unpaid: the banner shows and so does the button that removes it.
        assertTrue(activity.requireViewById<FrameLayout>(R.id.ad_container).getChildAt(0) is AdView)
        assertEquals(View.VISIBLE, activity.requireViewById<Button>(R.id.remove_ads_btn).visibility)
        val share = activity.requireViewById<View>(R.id.share)
        // Share starts disabled and only becomes enabled once a video exists to send.
        assertEquals(false, share.isEnabled)

        activity.requireViewById<Button>(R.id.convert).performClick()
        // Conversion finishes off the main thread, so up to 60 seconds are allowed for share to
        // turn on; wave.mp4 under Movies/GIF to Video must then be non-empty.
        waitFor(seconds = 60) { share.isEnabled.takeIf { it } }
        val video = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "GIF to Video/wave.mp4")
        assertTrue(video.length() > 0)

        share.performClick()
        val chooser = shadowOf(app).nextStartedActivity
        // The share opens a chooser whose EXTRA_INTENT holds the actual send intent, which must
        // carry video/mp4.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("video/mp4", send.type)
    }

    @Test
    fun aFileThatIsNoGifShowsTheErrorAndConvertsNothing() {
        // Plain text under a .gif name, so only decoding can tell it is not a picture.
        val notGif = File(root, "Pictures/Chat/notes.gif").apply { parentFile!!.mkdirs(); writeText("no picture") }

        val activity = Robolectric.buildActivity(ElvoLiaActivity::class.java, Intent().putExtra("gif_path", notGif.path)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val message = activity.getString(R.string.error_select_msg)
        // The message may sit in any text view, so the whole view tree is searched.
        assertTrue(texts(activity.window.decorView).contains(message))

        activity.requireViewById<Button>(R.id.convert).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A convert click on the broken file must leave no notes.mp4 in Movies.
        assertTrue(!File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "GIF to Video/notes.mp4").exists())
    }

    /**
     * Collects the text of every TextView, buttons included, depth-first from the given view;
     * other views contribute nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

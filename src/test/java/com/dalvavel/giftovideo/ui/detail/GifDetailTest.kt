/*
 * Exercises the GIF detail screen as home opens it, for a local file and for remote GIFs
 * downloaded from a local HttpServer. start() installs the media provider over the storage root,
 * completes onboarding and idles the main looper; open() then posts a NavigateGifDetails event and
 * waits for the ElvoLiaFragment under the nav host. Remote tests serve bytes from an HttpServer
 * bound to loopback on a free port; the shared release latch lets a slow response hold back its
 * tail until the test counts it down, and tearDown releases it before stopping the server. The
 * companion animatedGif writes real multi-frame GIFs with ImageIO and is reused by other tests.
 */
package com.dalvavel.giftovideo.ui.detail

import org.junit.Before
import testing.resetComposeMainDispatcher
import testing.waitFor
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.appstate.GifProvider
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.home.HomeActivity
import com.dalvavel.giftovideo.ui.home.HomeEvent
import com.dalvavel.giftovideo.ui.home.ItemModel
import com.dalvavel.giftovideo.ui.home.RemoteItemModel
import com.sun.net.httpserver.HttpServer
import event.Event
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageTypeSpecifier
import javax.imageio.metadata.IIOMetadataNode
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The GIF detail screen, opened from home as the tabs open it. */
@RunWith(RobolectricTestRunner::class)
class GifDetailTest {

    @Before
    fun resetCompose() = resetComposeMainDispatcher()

    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()
    /**
     * Set by serve() or by the failed-download test, so tearDown can stop whichever server was
     * started.
     */
    private var server: HttpServer? = null
    /**
     * Holds a slow response partway until counted down, either by the cancel test or by tearDown.
     */
    private val release = CountDownLatch(1)

    @After
    fun tearDown() {
        // Released first so a handler blocked in await can finish before the server stops without
        // delay.
        release.countDown()
        server?.stop(0)
    }

    private fun start(): HomeActivity {
        MediaProviderInstaller.install(app, root)
        (app as App).appState.completeOnboarding()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun open(activity: HomeActivity, item: ItemModel, provider: GifProvider): ElvoLiaFragment {
        activity.viewModel.events.value = Event(HomeEvent.NavigateGifDetails(item, true, provider))
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The detail fragment is created asynchronously by navigation, so this polls the nav
        // host's children until it appears.
        return waitFor { host.childFragmentManager.fragments.filterIsInstance<ElvoLiaFragment>().firstOrNull() }
    }

    private fun ElvoLiaFragment.info(id: Int): String = requireView().requireViewById<TextView>(id).text.toString()

    @Test
    fun aLocalGifShowsItsInfoSharesAndCloses() {
        val file = File(root, "Pictures/Funny/cat.gif")
        animatedGif(file, 40, 30, frames = 5, delayMs = 100)
        val activity = start()
        val local = waitFor { activity.localItems().takeIf { it.isNotEmpty() } }.single()

        val detail = open(activity, local, GifProvider.LOCAL)
        // The info fields are filled once the GIF is decoded; the frame count becoming non-empty
        // marks that.
        waitFor { detail.info(R.id.gif_info_frames_count).takeIf { it.isNotEmpty() } }
        assertEquals("File: cat.gif", detail.info(R.id.gif_info_filename))
        val size = file.length()
        // Sizes under 1024 bytes show in B; larger ones in KB with at most one decimal, e.g. 1536
        // bytes gives 1.5 KB.
        assertEquals(if (size < 1024) "Size: $size B" else "Size: ${java.text.DecimalFormat("#,##0.#").format(size / 1024.0)} KB", detail.info(R.id.gif_info_file_size))
        assertEquals("Resolution: 40 × 30", detail.info(R.id.gif_info_resolution))
        // 5 frames at 100 ms each give 0.50 s.
        assertEquals("Duration: 0.50 s", detail.info(R.id.gif_info_duration))
        assertEquals("Frames: 5", detail.info(R.id.gif_info_frames_count))

        detail.requireView().requireViewById<View>(R.id.btn_share).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/gif", share.type)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared uri has to resolve through the content resolver to the same bytes as the file
        // on disk.
        assertArrayEquals(file.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })

        // Edit leads on to the edit screen; back there and close leaves the detail.
        detail.requireView().requireViewById<View>(R.id.btn_edit).performClick()
        waitFor { activity.navController.currentDestination?.id?.takeIf { it == R.id.gif_edit_fragment } }
        // Popping the edit screen returns to the detail; back from there leaves it for the media
        // selector.
        activity.navController.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.navController.currentDestination?.id?.takeIf { it == R.id.media_selector_fragment } }
    }

    @Test
    fun aRemoteGifDownloadsIntoDownloadsAndShows() {
        // The GIF is written to disk only to obtain its bytes for the server.
        val bytes = File(root, "x.gif").also { animatedGif(it, 20, 10, frames = 3, delayMs = 200) }.readBytes()
        val url = serve("/media/abc.gif", bytes, slow = false)
        val activity = start()

        val detail = open(activity, RemoteItemModel(1, "abc", url, null, null, "abc"), GifProvider.GIPHY)
        waitFor { detail.info(R.id.gif_info_frames_count).takeIf { it.isNotEmpty() } }

        // The download lands under Downloads in a GIF to Video folder, named from the provider and
        // abc, byte for byte equal to what was served.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GIF to Video/Giphy_abc.gif")
        assertArrayEquals(bytes, saved.readBytes())
        assertEquals("Resolution: 20 × 10", detail.info(R.id.gif_info_resolution))
        assertEquals("Frames: 3", detail.info(R.id.gif_info_frames_count))
    }

    @Test
    fun cancelStopsTheDownloadAndLeavesTheScreen() {
        val bytes = File(root, "x.gif").also { animatedGif(it, 20, 10, frames = 3, delayMs = 200) }.readBytes()
        val url = serve("/media/slow.gif", bytes, slow = true)
        val activity = start()

        val detail = open(activity, RemoteItemModel(2, "slow", url, null, null, null), GifProvider.TENOR)
        // While the response is held after its first 10 bytes, the centre progress with its cancel
        // button shows.
        val cancel = detail.requireView().requireViewById<View>(R.id.btn_center_progress_cancel)
        waitFor { cancel.takeIf { it.isShown } }
        cancel.performClick()
        // Released after the click, so the held handler can finish its write and the server thread
        // does not stay blocked.
        release.countDown()

        waitFor { activity.navController.currentDestination?.id?.takeIf { it == R.id.media_selector_fragment } }
        // The short sleep gives a late write from the cancelled download time to appear before
        // checking that no file was saved.
        Thread.sleep(200)
        assertFalse(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GIF to Video/Tenor_slow.gif").exists())
    }

    @Test
    fun aFailedDownloadLeavesTheScreen() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A 404 with length -1 sends no body, so the download fails at once.
        server.createContext("/media/gone.gif") { exchange -> exchange.sendResponseHeaders(404, -1); exchange.close() }
        server.start()
        this.server = server
        val activity = start()

        val shown = mutableListOf<Int>()
        // Destinations are recorded from before the event is posted, so the detail's brief visit
        // is seen even if it leaves quickly.
        activity.navController.addOnDestinationChangedListener { _, destination, _ -> shown += destination.id }
        val item = RemoteItemModel(3, "gone", "http://127.0.0.1:${server.address.port}/media/gone.gif", null, null, null)
        activity.viewModel.events.value = Event(HomeEvent.NavigateGifDetails(item, true, GifProvider.REDDIT))

        // The last two destinations must be the detail and then the media selector: the failure
        // closes the detail without leaving a file.
        waitFor { shown.takeIf { it.takeLast(2) == listOf(R.id.gif_detail_fragment, R.id.media_selector_fragment) } }
        assertFalse(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GIF to Video/Reddit_gone.gif").exists())
    }

    /**
     * The local tab's listed GIFs, or an empty list while the tab is not shown or not yet in its
     * Content state.
     */
    private fun HomeActivity.localItems() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.fragments
            .filterIsInstance<com.dalvavel.giftovideo.ui.home.local.LocalFragment>().firstOrNull()
            ?.let { (it.localViewModel.state.value as? com.dalvavel.giftovideo.ui.home.local.LocalUiState.Content)?.gifImages }
            .orEmpty()

    /** Serves [bytes] at [path]; a slow answer holds back its second half until the test releases it. */
    private fun serve(path: String, bytes: ByteArray, slow: Boolean): String {
        // Port 0 lets the system pick a free loopback port, which goes into the returned URL.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext(path) { exchange ->
            exchange.responseHeaders.add("Content-Type", "image/gif")
            // The full length is declared up front, so a slow response sends its first 10 bytes as
            // part of one fixed-length body.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use {
                if (slow) {
                    it.write(bytes, 0, 10)
                    it.flush()
                    // Waits at most 10 seconds, so a test that never releases cannot block the
                    // handler forever.
                    release.await(10, TimeUnit.SECONDS)
                    it.write(bytes, 10, bytes.size - 10)
                } else {
                    it.write(bytes)
                }
            }
        }
        server.start()
        this.server = server
        return "http://127.0.0.1:${server.address.port}$path"
    }

    companion object {
        /** Writes a GIF of [frames] frames, frame i filled with [rgb] of i (distinct colours), each shown [delayMs]. */
        fun animatedGif(
            file: File, width: Int, height: Int, frames: Int, delayMs: Int,
            rgb: (Int) -> Int = { i -> Color(40 * i, 255 - 40 * i, 90).rgb },
        ) {
            file.parentFile!!.mkdirs()
            // Deleted first because ImageIO's file output stream writes over an existing file
            // without truncating it, which could leave the tail of an older, longer GIF.
            file.delete()
            val writer = ImageIO.getImageWritersByFormatName("gif").next()
            ImageIO.createImageOutputStream(file).use { out ->
                writer.output = out
                // The sequence writer puts every frame into one GIF stream, which makes it
                // animated.
                writer.prepareWriteSequence(null)
                repeat(frames) { i ->
                    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
                    image.createGraphics().apply { color = Color(rgb(i)); fillRect(0, 0, width, height); dispose() }
                    // The default metadata for the image is fetched as a tree so a graphic control
                    // extension can be added and the frame delay set.
                    val metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null)
                    val format = metadata.nativeMetadataFormatName
                    val tree = metadata.getAsTree(format) as IIOMetadataNode
                    tree.appendChild(IIOMetadataNode("GraphicControlExtension").apply {
                        setAttribute("disposalMethod", "none")
                        setAttribute("userInputFlag", "FALSE")
                        setAttribute("transparentColorFlag", "FALSE")
                        // GIF delays count hundredths of a second, so 100 ms becomes 10 and 40 ms
                        // becomes 4.
                        setAttribute("delayTime", (delayMs / 10).toString())
                        setAttribute("transparentColorIndex", "0")
                    })
                    metadata.setFromTree(format, tree)
                    writer.writeToSequence(IIOImage(image, null, metadata), null)
                }
                writer.endWriteSequence()
            }
            // The writer is disposed after the stream is closed by use.
            writer.dispose()
        }
    }
}

/*
 * Writes real GIF, PNG and MP4 files under the emulated shared storage, installs the media
 * provider over that folder, and checks what MediaStoreHelper reads back from it. setUp writes
 * every file first, then installs the provider over the same root, then builds the helper on IO
 * dispatchers with the test's own scope. One test collects the GIF flow into a channel, checks
 * names, sizes and folder buckets, deletes one GIF, and waits for the next emission. The other
 * takes only the first list of videos. tearDown cancels the scope, which ends any collection still
 * running.
 */
package app.media

import android.app.Application
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.view.WindowManager
import app.appstate.CacheDirProvider
import app.appstate.StorageHelper
import com.android.providers.media.MediaProviderInstaller
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jcodec.api.SequenceEncoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The local gallery's media repository over the media provider stand-in, with real GIF and MP4
 * files on the shared storage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaStoreHelperTest {

    /**
     * SupervisorJob keeps one failing child from cancelling the others; this scope runs the test's
     * collector and is also handed to MediaQueryHelper.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var root: File
    private lateinit var helper: MediaStoreHelper

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        root = Environment.getExternalStorageDirectory()
        // Two GIFs share Pictures/Funny and one sits in Download/GIF to Video, which gives the two
        // bucket names expected in the first test.
        gif(File(root, "Pictures/Funny/cat.gif"), 32, 24)
        gif(File(root, "Pictures/Funny/dog.gif"), 40, 30)
        gif(File(root, "Download/GIF to Video/saved.gif"), 20, 20)
        // This runs after the GIFs, so Pictures/Funny already exists. The PNG is an image but not
        // a GIF, so the GIF list must leave it out.
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", File(root, "Pictures/Funny/still.png"))
        // 3 frames at 10 fps make 300 ms, the duration the video test expects.
        mp4(File(root, "Movies/clip.mp4"), 64, 48, frames = 3, fps = 10)

        MediaProviderInstaller.install(context, root)
        helper = MediaStoreHelper(
            context,
            Dispatchers.IO,
            Dispatchers.IO,
            Dispatchers.Main,
            StorageHelper(context),
            CacheDirProvider(context),
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager,
            MediaQueryHelper(context, scope, Dispatchers.IO)
        )
    }

    @After
    fun tearDown() {
        scope.cancel()
    }

    @Test
    fun listsTheGifsGroupedByFolderAndForgetsOneDeleted() {
        // UNLIMITED means the collector never suspends on send, and each emitted list waits in the
        // queue until the test takes it. The first receive is the initial listing.
        val emissions = Channel<List<MediaItem>>(Channel.UNLIMITED)
        scope.launch { helper.observeGifImages().collect { emissions.send(it) } }
        val gifs = runBlocking { withTimeout(10_000) { emissions.receive() } }

        assertEquals(setOf("cat.gif", "dog.gif", "saved.gif"), gifs.map { File(it.path).name }.toSet())
        val cat = gifs.single { it.path.endsWith("cat.gif") }
        assertEquals(Pair(32, 24), Pair(cat.width, cat.height))
        assertEquals("image/gif", cat.mimeType)

        val buckets = helper.getBuckets(gifs)
        assertEquals(listOf("Funny", "GIF to Video"), buckets.map { it.name }.sorted())
        val funny = buckets.single { it.name == "Funny" }
        assertEquals(
            setOf("cat.gif", "dog.gif"),
            gifs.filter { it.bucketId == funny.id }.map { File(it.path).name }.toSet()
        )

        // deleteById answers with the number of rows removed, and the file is gone from disk as
        // well.
        assertEquals(1, runBlocking { helper.deleteById(cat.id) })
        assertFalse(File(cat.path).exists())
        // The provider's change notice reaches the observer on the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        // This second emission is the list rebuilt after the delete.
        val afterDelete = runBlocking { withTimeout(10_000) { emissions.receive() } }
        assertEquals(setOf("dog.gif", "saved.gif"), afterDelete.map { File(it.path).name }.toSet())
    }

    @Test
    fun listsTheVideosWithTheirSizeAndDuration() {
        // first() takes the initial list and ends the collection, so this test needs no scope.
        val videos = runBlocking { withTimeout(10_000) { helper.getVideos().first() } }

        val clip = videos.single()
        assertEquals("clip.mp4", File(clip.path).name)
        assertEquals(Pair(64, 48), Pair(clip.width, clip.height))
        assertEquals(300L, clip.duration)
        assertEquals(listOf("Movies"), helper.getBuckets(videos).map { it.name })
    }

    /**
     * The folders are made first, because ImageIO writes into an existing folder only; the GIF has
     * a single frame of the given size.
     */
    private fun gif(file: File, width: Int, height: Int) {
        file.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "gif", file)
    }

    /**
     * Every frame is a fresh RGB picture; only frames / fps sets the length, e.g. 3 / 10 gives 300
     * ms.
     */
    private fun mp4(file: File, width: Int, height: Int, frames: Int, fps: Int) {
        file.parentFile!!.mkdirs()
        val encoder = SequenceEncoder.createSequenceEncoder(file, fps)
        repeat(frames) { encoder.encodeNativeFrame(Picture.create(width, height, ColorSpace.RGB)) }
        encoder.finish()
    }
}

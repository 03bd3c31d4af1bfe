/*
 * Runs real HTTP downloads from a loopback server through Robolectric's DownloadManager, with
 * ShadowHttpDownloadManager installed. Each test enqueues through source.downloader and registers
 * a hand-built DownloadTask under its URL in source.tasks. It then polls the main looper until a
 * listener records how the download ended. The checks cover the listener's status and MIME type,
 * the task's removal from source.tasks, the file on disk and the download manager's own row.
 */
package app.download

import android.app.Application
import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import app.appstate.GifFileInfo
import app.appstate.GifSizeReader
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shadows.ShadowHttpDownloadManager

/**
 * The detail screen's download: a GIF fetched from a local HTTP server through the download
 * manager into Download/GIF to Video, its end told to the task's listeners.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowHttpDownloadManager::class])
class DownloadQueueTest {

    /**
     * A real 3×2 GIF encoded by ImageIO, so the saved file can be compared byte for byte and its
     * size read back.
     */
    private val gif = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "gif", it)
    }.toByteArray()

    /** Lets the slow GIF's second half go. */
    private val release = CountDownLatch(1)

    private lateinit var server: HttpServer

    private lateinit var source: DownloadSource

    private lateinit var downloadManager: DownloadManager

    private val results = mutableListOf<Pair<DownloadStatus, String?>>()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which download() reads back from
        // server.address.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/abc.gif") { exchange ->
            exchange.responseHeaders.add("Content-Type", "image/gif")
            // Sends a fixed length equal to the GIF's size, which the test later expects as the
            // download's total bytes.
            exchange.sendResponseHeaders(200, gif.size.toLong())
            exchange.responseBody.use { it.write(gif) }
        }
        // Sends 10 bytes and flushes them, then blocks on release for up to 10 seconds before
        // sending the rest. This holds the download in the running state while it is cancelled.
        server.createContext("/slow.gif") { exchange ->
            exchange.responseHeaders.add("Content-Type", "image/gif")
            exchange.sendResponseHeaders(200, gif.size.toLong())
            exchange.responseBody.use {
                it.write(gif, 0, 10)
                it.flush()
                release.await(10, TimeUnit.SECONDS)
                it.write(gif, 10, gif.size - 10)
            }
        }
        server.start()
        val context = RuntimeEnvironment.getApplication()
        downloadManager = context.getSystemService(DownloadManager::class.java)!!
        source = DownloadSource(DownloadQueue(context, downloadManager))
    }

    @After
    fun tearDown() {
        // Frees a slow handler that is still waiting, so it does not sit out its 10 seconds.
        release.countDown()
        server.stop(0)
    }

    /** Starts the download as the detail screen does, with a listener that keeps how it ended. */
    private fun download(name: String): Pair<File, Long> {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GIF to Video")
        dir.mkdirs()
        val file = File(dir, "Giphy_$name")
        val url = "http://127.0.0.1:${server.address.port}/$name"
        // The returned id is what the task, the row queries and cancel all use.
        val downloadId = source.downloader.enqueue(Uri.fromFile(file), url)
        val task = DownloadTask(DownloadRequest(file, url), downloadId)
        task.listeners.add(object : DownloadListener {
            override fun onDownloadCompleted(request: DownloadRequest, mediaUri: Uri?, mimeType: String?, status: DownloadStatus) {
                assertEquals(file, request.file)
                results.add(status to mimeType)
            }
        })
        source.tasks[url] = task
        return file to downloadId
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so callbacks posted there run.
     * A timeout does not fail here; the assertion after it does.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun fetchesTheGifIntoDownloadsAndTellsItsEnd() {
        val (file, downloadId) = download("abc.gif")

        awaitUntil { results.isNotEmpty() }

        // Exactly one end is reported: successful, with the MIME type the server sent.
        assertEquals(listOf(DownloadStatus.SUCCESSFUL to "image/gif"), results)
        assertTrue(source.tasks.isEmpty())
        assertArrayEquals(gif, file.readBytes())
        assertEquals(GifFileInfo(3, 2), GifSizeReader.readGifSize(file))
        downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertEquals(gif.size.toLong(), cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)))
            assertEquals(gif.size.toLong(), cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)))
            assertEquals(Uri.fromFile(file).toString(), cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)))
        }
        assertNotNull(downloadManager.getUriForDownloadedFile(downloadId))
    }

    @Test
    fun cancelStopsTheDownloadAndTellsItsEnd() {
        val (file, downloadId) = download("slow.gif")
        // Waiting for the first bytes makes sure the cancel hits a running download, not a pending
        // one.
        awaitUntil { bytesSoFar(downloadId) > 0 }
        assertEquals(DownloadManager.STATUS_RUNNING, status(downloadId))

        // Expects cancel to report a count of 1 for this id.
        assertEquals(1, source.downloader.cancel(downloadId))
        // Lets the blocked handler finish once the download is already cancelled.
        release.countDown()
        awaitUntil { results.isNotEmpty() }

        assertEquals(listOf(DownloadStatus.CANCELLED to null), results)
        assertTrue(source.tasks.isEmpty())
        // Allows time for the partial file to be deleted before checking that it is gone.
        Thread.sleep(200)
        assertFalse(file.exists())
    }

    /**
     * Returns 0 while the row does not exist yet, unlike status, which asserts that the row is
     * there.
     */
    private fun bytesSoFar(downloadId: Long): Long =
        downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) else 0L
        }

    private fun status(downloadId: Long): Int =
        downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
            assertTrue(cursor.moveToFirst())
            cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
        }
}

/*
 * Serves a temporary folder of GIFs over HTTP and points the Giphy, Tenor and Reddit services at
 * that server through system properties, then drives each paging source and both suggestion flows.
 * setUp writes the files, starts the server and sets the URL properties before RemoteServices and
 * the repository are built; tearDown stops the server and clears the properties. The first test
 * checks search matches, offset and cursor keys, and the short last pages. The second checks that
 * a missing subreddit and a stopped server come back as LoadResult.Error and as empty suggestions.
 */
package app.reddit.net

import android.app.Application
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import app.giphy.GiphyRepository
import app.giphy.GiphySearchPagingSource
import app.giphy.GiphyTrendingPagingSource
import app.reddit.RedditPagingSource
import app.reddit.RedditRepository
import app.tenor.TenorRepository
import app.tenor.TenorSearchPagingSource
import app.tenor.TenorTrendingPagingSource
import gifserver.GifServer
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException

/**
 * The search tab's sources against the stand-in GIF server: a folder of 3 named GIFs and 30 loops,
 * and a subreddit folder "gifs" of 55 posts. The services need only a context, so a plain
 * Application hosts them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteRepositoryTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: GifServer
    private lateinit var services: RemoteServices
    private lateinit var repository: RemoteRepository

    /**
     * Each GIF is 8x6 in one grey; multiplying by 0x010101 copies the shade into red, green and
     * blue, e.g. 40 gives 0x282828.
     */
    private fun gif(file: File, shade: Int) {
        val image = BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 8) for (y in 0 until 6) image.setRGB(x, y, shade * 0x010101)
        ImageIO.write(image, "gif", file)
    }

    @Before
    fun setUp() {
        val root = folder.root
        // The names supply titles, ids and search words: cat_jumps has the title "cat jumps" and
        // the id "cat_jumps". The shades are 0, 40 and 80.
        listOf("cat_jumps", "cat_sleeps", "dog_runs").forEachIndexed { i, name -> gif(File(root, "$name.gif"), i * 40) }
        (1..30).forEach { gif(File(root, "loop_%02d.gif".format(it)), it * 8) }
        val subreddit = File(root, "gifs").apply { mkdirs() }
        (1..55).forEach { gif(File(subreddit, "post_%02d.gif".format(it)), it * 4) }
        server = GifServer(root).also { it.start() }
        // All three services get the same server as their base URL, under the key gifs.<name>.url.
        SERVICES.forEach { System.setProperty("gifs.$it.url", server.baseUrl) }
        services = RemoteServices(RuntimeEnvironment.getApplication())
        repository = RemoteRepository(
            RedditRepository(services),
            GiphyRepository(services),
            TenorRepository(services)
        )
    }

    @After
    fun tearDown() {
        server.stop()
        SERVICES.forEach { System.clearProperty("gifs.$it.url") }
    }

    /**
     * An Error is rethrown with its throwable as the cause, so a failed load shows why; any other
     * result is cast to Page without a check.
     */
    private fun <K : Any> page(result: LoadResult<K, RemoteItem>): LoadResult.Page<K, RemoteItem> {
        if (result is LoadResult.Error) throw AssertionError("load failed", result.throwable)
        return result as LoadResult.Page<K, RemoteItem>
    }

    @Test
    fun sourcesFindAndPageTheServedGifs() = runBlocking {
        val giphy = repository.giphyRepository
        // A Refresh with a null key starts at offset 0 and asks for 25 items. Only the two cat
        // files match "cat", yet nextKey is still 0 + 25.
        val catPage = page(GiphySearchPagingSource(giphy, "cat", "en").load(LoadParams.Refresh(null, 25, false)))
        assertEquals(listOf("cat jumps", "cat sleeps"), catPage.data.map { it.gifItem.title })
        assertEquals(listOf(1, 1), catPage.data.map { it.type })
        assertNull(catPage.prevKey)
        assertEquals(25, catPage.nextKey)
        // The item's GIF is the file itself, and its thumbnail a still of the first frame.
        val first = catPage.data.first().gifItem
        assertArrayEquals(File(folder.root, "cat_jumps.gif").readBytes(), URL(first.originalGifUrl).readBytes())
        // The thumbnail keeps the source width of 8.
        assertEquals(8, ImageIO.read(URL(first.thumbnailUrl)).width)

        // 88 GIFs in all: the page at offset 75 holds the last 13.
        val trending = GiphyTrendingPagingSource(giphy)
        assertEquals(25, page(trending.load(LoadParams.Refresh(null, 25, false))).data.size)
        // An Append at offset 75 for 25 items leaves 88 - 75 = 13, and prevKey steps back one load
        // size, to 75 - 25 = 50.
        val lastGiphy = page(trending.load(LoadParams.Append(75, 25, false)))
        assertEquals(13, lastGiphy.data.size)
        assertEquals(50, lastGiphy.prevKey)

        val tenor = repository.tenorRepository
        // "dog" matches only dog_runs, and its id is the file name without the extension. Unlike
        // Giphy's short cat page, this short Tenor page ends with a null nextKey.
        val dogPage = page(TenorSearchPagingSource(tenor, "dog", "en").load(LoadParams.Refresh(null, 25, false)))
        assertEquals(listOf("dog_runs"), dogPage.data.map { it.gifItem.id })
        assertNull(dogPage.nextKey)
        val tenorTrending = TenorTrendingPagingSource(tenor, "en")
        // Tenor keys are offsets held as strings: "25" after the first page. At "75" only 13 items
        // are left, so nextKey is null.
        assertEquals("25", page(tenorTrending.load(LoadParams.Refresh(null, 25, false))).nextKey)
        val lastTenor = page(tenorTrending.load(LoadParams.Append("75", 25, false)))
        assertEquals(13, lastTenor.data.size)
        assertNull(lastTenor.nextKey)

        // Reddit pages of 50 follow the after cursor.
        val reddit = RedditPagingSource(repository.redditRepository, "gifs")
        // There are 55 posts and a load size of 50, so the first page holds post_01 to post_50.
        // Its cursor joins "t3_", the subreddit and the last file name.
        val hot = page(reddit.load(LoadParams.Refresh(null, 50, false)))
        assertEquals(50, hot.data.size)
        assertEquals("t3_gifs_post_50", hot.nextKey)
        // Loading from that cursor returns the remaining 5, with titles taken from the names with
        // "_" replaced by a space, and then no cursor.
        val rest = page(reddit.load(LoadParams.Append(hot.nextKey!!, 50, false)))
        assertEquals(listOf("post 51", "post 52", "post 53", "post 54", "post 55"), rest.data.map { it.gifItem.title })
        assertNull(rest.nextKey)

        // Suggestions are the words of the file names, the most frequent first.
        val terms = listOf("post", "loop", "cat", "dog", "jumps", "runs", "sleeps")
        // The word counts are post 55, loop 30, cat 2, and dog, jumps, runs and sleeps once each;
        // the tied words come out in alphabetical order.
        assertEquals(terms, repository.trendingSearches().first())
        assertEquals(terms, repository.trendingTerms("en").first())
    }

    @Test
    fun failedLoadsGiveAnErrorOrNoSuggestions() = runBlocking {
        // No folder is named nosuchsubreddit, so the server answers 404. That reaches the test as
        // an HttpException inside LoadResult.Error, not as a thrown exception.
        val unknown = RedditPagingSource(repository.redditRepository, "nosuchsubreddit")
            .load(LoadParams.Refresh(null, 50, false))
        assertEquals(404, ((unknown as LoadResult.Error).throwable as HttpException).code())

        // Once the server is stopped, every request fails. The paging source returns an Error, and
        // both suggestion flows emit an empty list instead of failing.
        server.stop()
        val offline = GiphyTrendingPagingSource(repository.giphyRepository).load(LoadParams.Refresh(null, 25, false))
        assertTrue(offline is LoadResult.Error)
        assertEquals(emptyList<String>(), repository.trendingSearches().first())
        assertEquals(emptyList<String>(), repository.trendingTerms("en").first())
    }

    private companion object {
        /**
         * These names form the property keys gifs.<name>.url, which are set in setUp and cleared
         * in tearDown.
         */
        val SERVICES = listOf("giphy", "tenor", "reddit")
    }
}

/*
 * Runs the home screen's search tab against a GifServer serving a temporary folder of small GIFs,
 * with a system property per service pointed at the server's base URL. setUp writes one GIF per
 * name, with spaces turned into underscores, plus one GIF in each subreddit folder, then starts
 * the server and sets the properties; tearDown stops it and clears them. Each test opens home on
 * the search tab and reads the Compose semantics tree, where shown() narrows the visible words to
 * the known GIF titles, and drives the screen by invoking semantics actions such as ScrollToIndex,
 * SetText and OnClick.
 */
package com.dalvavel.giftovideo.ui.home

import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
import gifserver.GifServer
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import search.SUBREDDITS
import testing.click
import testing.composeNodes
import testing.resetComposeMainDispatcher
import testing.waitFor
import testing.words

/**
 * The search tab against the stand-in GIF server over a folder of 3 named GIFs and 30 loops, with
 * the subreddits "gifs" and "reactiongifs" as subfolders of one GIF each.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTabTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Replaced by the retry test with a new server on the same port.
     */
    private lateinit var server: GifServer

    /**
     * 3 titled GIFs plus loop 01 to loop 30, 33 in all; index 32 is loop 30.
     */
    private val names = listOf("cat jumps", "cat sleeps", "dog runs") + (1..30).map { "loop %02d".format(it) }

    private fun gif(file: File, shade: Int) {
        val image = BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB)
        // Shade times 0x070707 gives equal channels; with shades up to 32 each channel stays at
        // 224 or less, and each name gets its own shade.
        for (x in 0 until 8) for (y in 0 until 6) image.setRGB(x, y, shade * 0x070707)
        file.parentFile.mkdirs()
        ImageIO.write(image, "gif", file)
    }

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        names.forEachIndexed { i, name -> gif(File(folder.root, name.replace(' ', '_') + ".gif"), i) }
        gif(File(folder.root, "gifs/party_parrot.gif"), 1)
        gif(File(folder.root, "reactiongifs/slow_clap.gif"), 2)
        server = GifServer(folder.root).also { it.start() }
        // Every service's URL property points at this one server, so all three tabs load from it.
        SERVICES.forEach { System.setProperty("gifs.$it.url", server.baseUrl) }
    }

    @After
    fun tearDown() {
        server.stop()
        SERVICES.forEach { System.clearProperty("gifs.$it.url") }
    }

    private fun openSearchTab(): HomeActivity {
        (RuntimeEnvironment.getApplication() as App).appState.completeOnboarding()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Selecting the stickers_fragment item is what opens the search tab.
        home.bottomNavigationView.selectedItemId = R.id.stickers_fragment
        return home
    }

    /**
     * Titles are matched with spaces, as the screen shows them, not as the underscored file names.
     */
    private fun shown(root: View, among: List<String> = names + listOf("party parrot", "slow clap")) =
        composeNodes(root).flatMap { it.words() }.filter { it in among }.toSet()

    @Test
    fun trendingPagesThenASearchWordListsTheMatchingGifsAndATapOpensTheDetail() {
        val home = openSearchTab()
        val screen = home.findViewById<View>(R.id.nav_host_fragment)!!
        assertEquals(R.id.stickers_fragment, home.navController.currentDestination?.id)
        // Trending lists every served GIF: the first ones show, and scrolling down loads the next page.
        waitFor { shown(screen).takeIf { it.containsAll(listOf("cat jumps", "cat sleeps", "dog runs")) } }
        // Scrolling to 24 near the end of the first page makes the grid load the next one;
        // scrolling to 32 fails until that page is there, so the attempt is retried.
        scrollTo(screen, 24)
        waitFor { runCatching { scrollTo(screen, 32) }.getOrNull() }
        waitFor { shown(screen).takeIf { "loop 30" in it } }

        val field = composeNodes(screen).first { SemanticsActions.SetText in it.config }
        // SetText on the search field runs the query as typing would.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("cat"))
        // Exactly the two cat GIFs match; dog runs and the loops are gone.
        waitFor { shown(screen).takeIf { it == setOf("cat jumps", "cat sleeps") } }

        click(screen, "cat sleeps")
        assertEquals(R.id.gif_detail_fragment, home.navController.currentDestination?.id)
    }

    @Test
    fun withTheServerDownTheErrorShowsAndRetryLoadsOnceItIsBack() {
        // The port is kept so that the restarted server answers at the base URL already given to
        // the app.
        val port = URI(server.baseUrl).port
        server.stop()
        val home = openSearchTab()
        val screen = home.findViewById<View>(R.id.nav_host_fragment)!!
        val error = RuntimeEnvironment.getApplication().getString(R.string.all_load_error)
        waitFor { composeNodes(screen).firstOrNull { error in it.words() } }
        // While the error shows, no GIF title is listed.
        assertEquals(emptySet<String>(), shown(screen))

        server = GifServer(folder.root, port).also { it.start() }
        click(screen, RuntimeEnvironment.getApplication().getString(R.string.all_retry))
        waitFor { shown(screen).takeIf { "cat jumps" in it } }
    }

    @Test
    fun theRedditTabShowsTheHotGifsOfThePickedSubreddit() {
        val home = openSearchTab()
        val screen = home.findViewById<View>(R.id.nav_host_fragment)!!
        // The third of the three tabs is the Reddit tab.
        val tabs = waitFor { composeNodes(screen).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab }.takeIf { it.size == 3 } }
        tabs[2].config[SemanticsActions.OnClick].action!!.invoke()
        // The first subreddit shows first.
        waitFor { shown(screen).takeIf { it == setOf("party parrot") } }
        waitFor { composeNodes(screen).firstOrNull { "r/gifs" in it.words() } }

        // Picking r/reactiongifs in the subreddit menu, as its item reports the pick.
        val search = (home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        // The subreddit is picked by setting the index on the search fragment's RedditViewModel,
        // as the menu item does when it reports the pick.
        ViewModelProvider(search)[RedditViewModel::class.java].subredditIndex.value = SUBREDDITS.indexOf("reactiongifs")
        waitFor { shown(screen).takeIf { it == setOf("slow clap") } }
    }

    /** Scrolls the GIF grid to the item at [index], as a swipe would. */
    private fun scrollTo(screen: View, index: Int) {
        // The last scrollable node is taken as the GIF grid.
        val grid = composeNodes(screen).last { SemanticsActions.ScrollToIndex in it.config }
        grid.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
    }

    private companion object {
        val SERVICES = listOf("giphy", "tenor", "reddit")
    }
}

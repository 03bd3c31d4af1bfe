/*
 * Exercises the home screen's local tab. GIFs written to external storage appear in
 * LocalUiState.Content, grouped by folder, and the tests filter, delete and open them. The media
 * permission request is driven through permanent denial and through a partial denial. start()
 * installs the provider, optionally grants the two media read permissions, completes onboarding,
 * launches HomeActivity and waits for the LocalFragment. Assertions read either the view model
 * state, through content(), which polls until a predicate holds, or the Compose semantics tree,
 * through nodes() and texts(). click() invokes a node's OnClick and idles the main looper so the
 * resulting work runs.
 */
package com.dalvavel.giftovideo.ui.home.local

import org.junit.Before
import testing.resetComposeMainDispatcher
import testing.waitFor
import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.Settings
import android.os.Looper
import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.navigation.fragment.NavHostFragment
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.home.HomeActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home screen's local tab over the media provider stand-in, as a user sees and drives it. */
@RunWith(RobolectricTestRunner::class)
class LocalTabTest {

    @Before
    fun resetCompose() = resetComposeMainDispatcher()

    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()

    /**
     * Writes a plain 8×8 single-frame GIF and creates its parent folders; the folder it lands in
     * is what the tab groups by.
     */
    private fun gif(path: String) = File(root, path).apply {
        parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", this)
    }

    /**
     * With granted false no permission is set, so the tab shows its access request instead of a
     * list.
     */
    private fun start(granted: Boolean): Pair<HomeActivity, LocalFragment> {
        MediaProviderInstaller.install(app, root)
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        (app as App).appState.completeOnboarding()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The LocalFragment appears only after navigation settles, so it is polled for rather than
        // read once.
        return activity to waitFor { host.childFragmentManager.fragments.filterIsInstance<LocalFragment>().firstOrNull() }
    }

    /** None until the fragment's view is attached and composed. */
    private fun nodes(fragment: LocalFragment): List<SemanticsNode> {
        // The fragment's view holds the Compose root as its first child. The as? cast gives null
        // until that root is attached, and nodes then returns an empty list.
        val root = (fragment.requireView() as android.view.ViewGroup).getChildAt(0) as? RootForTest
        // Merged semantics fold child text into clickable parents, so a button's label and its
        // OnClick sit on one node.
        return root?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true).orEmpty()
    }

    /**
     * Flattens every text of every node into one list, so callers can check membership with in.
     */
    private fun texts(fragment: LocalFragment): List<String> =
        nodes(fragment).flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    private fun click(fragment: LocalFragment, text: String) {
        // first throws when no node carries the text, so a missing label fails the test at the
        // click.
        val node = nodes(fragment).first { node ->
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text }
        }
        // The get throws when the matched node has no OnClick.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The default check accepts any Content; otherwise polling returns the first state that passes
     * the check.
     */
    private fun content(fragment: LocalFragment, check: (LocalUiState.Content) -> Boolean = { true }) =
        waitFor { (fragment.localViewModel.state.value as? LocalUiState.Content)?.takeIf(check) }

    @Test
    fun listsGroupsFiltersDeletesAndOpensDetails() {
        // This makes two GIFs in Pictures/Funny and one in Download/GIF to Video.
        val cat = gif("Pictures/Funny/cat.gif")
        gif("Pictures/Funny/dog.gif")
        gif("Download/GIF to Video/saved.gif")
        val (activity, fragment) = start(granted = true)

        val all = content(fragment) { it.gifImages.size == 3 }
        // Groups hold one null entry next to the named folders. Sorting with null treated as an
        // empty string puts it first, giving [null, Funny, GIF to Video].
        assertEquals(listOf(null, "Funny", "GIF to Video"), all.groups.map { it?.name }.sortedBy { it ?: "" })
        // Waits for the composed screen to show "All" before driving the filter.
        waitFor { texts(fragment).takeIf { "All" in it } }

        // The group filter shows the one group.
        FilterSelectionAction(fragment)(all.groups.indexOfFirst { it?.name == "Funny" })
        val funny = content(fragment).gifImages.map { File(it.path!!).name }.toSet()
        assertEquals(setOf("cat.gif", "dog.gif"), funny)

        // Delete from the item's menu removes the file, and the list follows.
        RequestDeleteAction(fragment)(all.gifImages.single { it.path == cat.path }.id)
        // The filtered list drops from two items to one, leaving dog.gif.
        content(fragment) { it.gifImages.size == 1 }
        assertFalse(cat.exists())

        // A tap opens the item's detail.
        val dog = content(fragment).gifImages.single()
        OpenItemDetailsAction(fragment)(dog)
        // Navigation to the detail is asynchronous, so this waits for the destination instead of
        // asserting at once.
        waitFor { activity.navController.currentDestination?.id?.takeIf { it == R.id.gif_detail_fragment } }
    }

    @Test
    fun aFilteredGroupThatEmptiesFallsBackToAll() {
        // Each folder holds one GIF, so with the null entry there are three groups, and the last
        // group lists exactly one item.
        gif("Download/GIF to Video/saved.gif")
        gif("Pictures/Funny/cat.gif")
        val (_, fragment) = start(granted = true)
        val all = content(fragment) { it.gifImages.size == 2 }

        FilterSelectionAction(fragment)(all.groups.size - 1)
        val last = content(fragment).gifImages.single()
        RequestDeleteAction(fragment)(last.id)

        // Deleting the only GIF of the selected group removes that group, taking the count from
        // three to two. The selection falls back to index 0, which still shows the remaining GIF.
        val after = content(fragment) { it.groups.size == 2 }
        assertEquals(0, after.selectedGroupIndex)
        assertEquals(1, after.gifImages.size)
        assertFalse(File(last.path!!).exists())
    }

    @Test
    fun anEmptyFolderShowsTheEmptyStateAndBackLeaves() {
        // No files are written, so the list is empty and the empty-state string is composed.
        val (activity, fragment) = start(granted = true)
        waitFor { texts(fragment).takeIf { app.getString(R.string.home_local_gallery_empty) in it } }
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutMediaAccessTheRequestShowsAndAsksForIt() {
        val (activity, fragment) = start(granted = false)
        waitFor { texts(fragment).takeIf { app.getString(R.string.home_permission_required) in it } }

        // The click requests both media permissions together, images first and then videos.
        click(fragment, app.getString(R.string.home_allow_access))

        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO), asked.requestedPermissions.toList())

        // Denied for good: the way to the app's settings opens.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // Both results are denied and no rationale flag is set, which the app treats as final. It
        // then starts the application-details settings screen for its own package.
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    @Test
    fun photosGrantedAndVideosDeniedOnceShowTheDenialMessage() {
        val (activity, fragment) = start(granted = false)
        waitFor { texts(fragment).takeIf { app.getString(R.string.home_permission_required) in it } }
        click(fragment, app.getString(R.string.home_allow_access))

        // The system may still ask for videos again, so the app's settings stay shut.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO, true)
        // Images are granted and videos denied, while the rationale flag above is set. The app
        // shows a toast instead of starting settings, and the text is compared with that resource
        // as it stands.
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.settings_clear_cache_fail), ShadowToast.getTextOfLatestToast())
    }
}

package com.dalvavel.giftovideo

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.dalvavel.giftovideo.ui.home.HomeActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import permissions.AppPermissions
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Drives the app as its user does: starts HomeActivity as AppStartTest does (onboarding done),
 * lets the main looper run, and taps the Compose nodes of every window shown (screens and dialogs).
 */
class UserDriver {
    private val roots = mutableListOf<ViewRootForTest>()

    init {
        ViewRootForTest.onViewCreatedCallback = { roots.add(it) }
    }

    private val configProperty = "firebase.remoteconfig.file"
    private val serverConfig: String? = System.getProperty(configProperty)

    /** The server's remote config with [values] changed, until [close]. */
    fun remoteConfig(vararg values: Pair<String, Any>) {
        val json = JSONObject(File(serverConfig!!).readText())
        values.forEach { (key, value) -> json.put(key, value) }
        val file = File.createTempFile("remote-config", ".json").apply { writeText(json.toString()); deleteOnExit() }
        System.setProperty(configProperty, file.path)
    }

    fun close() {
        serverConfig?.let { System.setProperty(configProperty, it) }
        ViewRootForTest.onViewCreatedCallback = null
    }

    /** Starts the app with the media permissions granted, as after the user allowed them. */
    fun start(intent: Intent? = null): HomeActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*AppPermissions.list.toTypedArray())
        (app as App).appState.completeOnboarding()
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    fun <T : Any> waitFor(seconds: Int = 20, what: () -> T?): T =
        testing.waitFor(seconds, { "; the screen shows: " + nodes().map { textOf(it) }.filter { it.isNotEmpty() } }, what)

    /** The fragment the navigation host shows. */
    fun HomeActivity.shown(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    fun nodes(): List<SemanticsNode> =
        roots.filter { it.view.isAttachedToWindow }.onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    fun textOf(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }.orEmpty()

    fun find(text: String): SemanticsNode? =
        nodes().firstOrNull { textOf(it) == text && SemanticsActions.OnClick in it.config }

    fun hasText(text: String): Boolean = nodes().any { textOf(it) == text }

    /** The nodes that can be tapped and show no text (icon buttons), top to bottom, left to right. */
    fun iconButtons(): List<SemanticsNode> = nodes()
        .filter { SemanticsActions.OnClick in it.config && textOf(it).isEmpty() }
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

    fun tap(node: SemanticsNode) = testing.click(node)

    fun tap(text: String) = tap(waitFor { find(text) })

    /** The home screen's add button, then one of its entries. */
    fun tapFabMenu(label: String) {
        // The menu closes again when the list below it reloads; the user then opens it once more.
        val entry = waitFor {
            tap(waitFor { iconButtons().lastOrNull() })
            runCatching { waitFor(2) { find(label) } }.getOrNull()
        }
        tap(entry)
    }

    /** The toolbar's Next button. */
    fun HomeActivity.tapNext() {
        waitFor { toolbar.menu.findItem(R.id.action_next).takeIf { it.isVisible } }.actionView!!.findViewById<android.view.View>(R.id.button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

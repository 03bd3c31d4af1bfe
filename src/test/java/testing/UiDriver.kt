package testing

import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Lets the main looper and the app's background threads run until [what] gives a value; gives up
 * once [seconds] have passed both on the looper's clock and on the wall clock, telling what is
 * [shown] then.
 */
fun <T : Any> waitFor(seconds: Int = 10, shown: () -> String = { "" }, what: () -> T?): T {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    var steps = 0
    while (steps++ < seconds * 20 || System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        what()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out" + shown())
}

/**
 * The Compose nodes shown in the view tree under [root], merged as a user sees them. Robolectric
 * draws no frames, and Compose measures a changed tree (composing the visible items of lazy lists
 * and grids) when it draws, so each Compose view is measured and laid out first, as a frame would.
 */
fun composeNodes(root: View): List<SemanticsNode> = when (root) {
    is ViewRootForTest -> {
        root.measureAndLayoutForTest()
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }
    is ViewGroup -> (0 until root.childCount).flatMap { composeNodes(root.getChildAt(it)) }
    else -> emptyList()
}

/** The words a node shows: its texts and its content description. */
fun SemanticsNode.words(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

fun findNode(root: View, label: String): SemanticsNode? =
    composeNodes(root).firstOrNull { node -> node.words().any { it == label } }

/** Clicks the clickable node that shows [label], as a tap would. */
fun click(root: View, label: String) {
    val node = try {
        waitFor { composeNodes(root).firstOrNull { n -> n.words().any { it == label } && SemanticsActions.OnClick in n.config } }
    } catch (e: AssertionError) {
        throw AssertionError("no \"$label\" to click among ${composeNodes(root).map { it.words() + it.config.contains(SemanticsActions.OnClick).toString() }}")
    }
    click(node)
}

/** Clicks [node] as a tap would, and lets the main looper run what the tap posted. */
fun click(node: SemanticsNode) {
    node.config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Compose keeps one dispatcher for the main thread for the whole JVM, while Robolectric gives each
 * test a new Choreographer and empties the main looper's queue: the dispatcher is pointed at this
 * test's Choreographer, with no frame left scheduled from the last test, so frames run again. Its
 * queued tasks stay and run at its next dispatch: among them may be the one that passes state
 * written outside composition on to every later composition (GlobalSnapshotManager), which would
 * otherwise never run again. A frame that a background thread asked of the Choreographer while the
 * last test was being reset is marked as scheduled, but its vsync request was emptied out with the
 * queue, so no frame would ever come: it is asked for again.
 */
fun resetComposeMainDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val choreographer = Choreographer.getInstance()
    fun set(target: Any, name: String, value: Any?) =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    fun get(target: Any, name: String): Any = target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)
    set(dispatcher, "choreographer", choreographer)
    set(get(dispatcher, "frameClock"), "choreographer", choreographer)
    set(dispatcher, "scheduledFrameDispatch", false)
    set(dispatcher, "scheduledTrampolineDispatch", false)
    (get(dispatcher, "toRunOnFrame") as MutableList<*>).clear()
    val frameScheduled = Choreographer::class.java.getDeclaredField("mFrameScheduled").apply { isAccessible = true }
    if (frameScheduled.getBoolean(choreographer)) {
        frameScheduled.setBoolean(choreographer, false)
        choreographer.postFrameCallback { }
    }
}

/*
 * Lazily yields every descendant of a ViewGroup, leaving out the root, in depth-first pre-order.
 * Each child comes before its own children.
 */
package app.view.util

import android.view.View
import android.view.ViewGroup
import androidx.core.view.forEach

class ViewGroupDescendantsSequence(root: ViewGroup) {

    private val descendants = sequence {
        yieldDescendants(root)
    }

    /**
     * Recurses one call deeper for each nested ViewGroup level.
     */
    private suspend fun SequenceScope<View>.yieldDescendants(vg: ViewGroup) {
        vg.forEach { child ->
            yield(child)
            (child as? ViewGroup)?.let {
                yieldDescendants(it)
            }
        }
    }

    fun descendants(): Sequence<View> = descendants
}

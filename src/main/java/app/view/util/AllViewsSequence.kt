/*
 * Lazily walks a view tree in pre-order: first the root, then every descendant when the root is a
 * ViewGroup.
 */
package app.view.util

import android.view.View
import android.view.ViewGroup

class AllViewsSequence(root: View) {

    private val views = sequence {
        yield(root)
        val vg = root as? ViewGroup
        if (vg != null) yieldAll(ViewGroupDescendantsSequence(vg).descendants())
    }

    fun views(): Sequence<View> = views
}

/*
 * Gives one Comparator class several orderings, selected by kind. Kind 0 orders sizes by area,
 * kind 1 orders by a vertical coordinate with a tie-break, and kind 2 orders integers with -1
 * placed first. Kind 3 delegates to another comparison, and any other kind orders StatePath values
 * by topId and then lexicographically by their state pairs.
 */
package app.task

import android.util.Size
import java.util.Comparator
import kotlin.math.min
import player.FormatOrdering
import state.StatePath

class SortComparator(val kind: Int) : Comparator<Any?> {

    override fun compare(o: Any?, o1: Any?): Int {
        when (kind) {
            0 -> {
                val left = o as Size
                val right = o1 as Size
                // Widths are widened to Long before multiplying, so large areas do not overflow
                // Int, and signum reduces the result to -1, 0 or 1. For example, 1920x1080
                // (2073600) against 1280x720 (921600) gives 1.
                return java.lang.Long.signum(left.width.toLong() * left.height - right.width.toLong() * right.height)
            }
            1 -> {
                val left = o as androidx.compose.ui.node.e_2
                val right = o1 as androidx.compose.ui.node.e_2
                val companion = androidx.compose.ui.node.e_2.K
                val y1 = left.B.n.y
                val y2 = right.B.n.y
                // Values are ordered by left.B.n.y first, and only equal values fall back to
                // comparing y().
                return if (y1 == y2) left.y().compareTo(right.y()) else y1.compareTo(y2)
            }
            2 -> {
                val left = o as Int
                val right = o1 as Int
                val valueOrder = FormatOrdering.valueOrder
                // -1 sorts before every other value
                return if (left == -1) {
                    if (right == -1) 0 else -1
                } else if (right == -1) 1 else left - right
            }
            3 -> return com.applovin.exoplayer2.j.b_2.b(
                o as com.applovin.exoplayer2.v_2,
                o1 as com.applovin.exoplayer2.v_2
            )
            else -> {
                val left = o as StatePath
                val right = o1 as StatePath
                val id1 = left.topId
                val id2 = right.topId
                // Different topIds decide the order alone, and the state lists are compared only
                // when the ids match.
                if (id1 != id2) return id1.compareTo(id2)
                val list1 = left.states
                val size = list1.size
                val list2 = right.states
                val minSize = min(size, list2.size)
                for (index in 0 until minSize) {
                    val pair1 = list1[index]
                    val pair2 = list2[index]
                    // The pairs are compared at each index by first and then by second, and the
                    // first difference decides the order.
                    val signum = pair1.first.compareTo(pair2.first)
                    if (signum != 0) {
                        return signum
                    }
                    val secondSignum = pair1.second.compareTo(pair2.second)
                    if (secondSignum != 0) {
                        return secondSignum
                    }
                }
                // When every shared index is equal, the shorter list sorts first. For example,
                // [(1,2)] against [(1,2),(0,0)] gives 1 - 2 = -1.
                return list1.size - list2.size
            }
        }
    }
}

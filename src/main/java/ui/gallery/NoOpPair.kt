/*
 * Provides a two-Int callback that ignores both values and does nothing.
 */
package ui.gallery

import kotlin.jvm.internal.Lambda

object NoOpPair : Lambda<Unit>(2), Function2<Int, Int, Unit> {
    override fun invoke(dropped: Int, result: Int) = Unit
}

/*
 * Wraps a no-argument action as a function object that runs it when invoked.
 */
package ui.gallery

import kotlin.jvm.internal.Lambda

class ClickInvoker(
    val action: () -> Unit
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        action()
    }
}

/*
 * Provides a list-item callback that ignores its argument and does nothing.
 */
package ui.gallery

import kotlin.jvm.internal.Lambda
import app.selector.ListItem

object NoOpItem : Lambda<Unit>(1), Function1<ListItem, Unit> {
    override fun invoke(sorted: ListItem) = Unit
}

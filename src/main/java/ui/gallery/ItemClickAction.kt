/*
 * Binds one item to a click callback, producing a no-argument action that calls it.
 */
package ui.gallery

import app.selector.ListItem

class ItemClickAction(
    private val onClick: (ListItem) -> Unit,
    private val item: ListItem,
) : () -> Unit {
    override fun invoke() = onClick(item)
}

/*
 * Returns an item's id, which ItemGrid uses as the grid key.
 */
package ui.gallery

import app.selector.Identifiable

object ItemIdSelector : (Identifiable) -> Long {
    override fun invoke(item: Identifiable) = item.id
}

/*
 * Key selector for ItemKeyAtIndex that ignores the index and returns the item's id.
 */
package ui.gallery

import app.selector.ListItem

object ItemKeySelector : (Int, ListItem) -> Long {
    override fun invoke(index: Int, item: ListItem) = item.id

}

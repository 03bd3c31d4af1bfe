/*
 * Keeps a selection action menu in step with four optional callbacks, so the item for each
 * ActionItem shows only while its callback is set. populateMenu adds items when the mode is
 * created, prepareMenu adds or removes items to follow callbacks changed since then, and
 * handleItemClick runs the matching callback and ends the mode.
 */
package actionmode

import A0.e_2
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

class SelectionActionMenu(val onDestroyAction: (() -> Unit)?) {

    var contentRect: e_2 = e_2.e

    var onCopy: (() -> Unit)? = null
    var onPaste: (() -> Unit)? = null
    var onCut: (() -> Unit)? = null
    var onSelectAll: (() -> Unit)? = null

    fun populateMenu(mode: ActionMode?, menu: Menu?) {
        // Unlike prepareMenu, a null menu or mode here throws IllegalArgumentException rather than
        // returning false.
        requireNotNull(menu)
        requireNotNull(mode)

        if (onCopy != null) addMenuItem(menu, ActionItem.Copy)
        if (onPaste != null) addMenuItem(menu, ActionItem.Paste)
        if (onCut != null) addMenuItem(menu, ActionItem.Cut)
        if (onSelectAll != null) addMenuItem(menu, ActionItem.SelectAll)
    }

    fun prepareMenu(mode: ActionMode?, menu: Menu?): Boolean {
        mode ?: return false
        menu ?: return false

        updateMenuItem(menu, ActionItem.Copy, onCopy)
        updateMenuItem(menu, ActionItem.Paste, onPaste)
        updateMenuItem(menu, ActionItem.Cut, onCut)
        updateMenuItem(menu, ActionItem.SelectAll, onSelectAll)

        return true
    }

    fun handleItemClick(mode: ActionMode?, item: MenuItem?): Boolean {
        when (item!!.itemId) {
            ActionItem.Copy.id -> onCopy?.invoke()
            ActionItem.Paste.id -> onPaste?.invoke()
            ActionItem.Cut.id -> onCut?.invoke()
            ActionItem.SelectAll.id -> onSelectAll?.invoke()

            else -> return false
        }
        // Every known item finishes the mode after dispatch, even one whose callback has since
        // become null.
        mode?.finish()
        return true
    }

    companion object {
        fun updateMenuItem(menu: Menu, item: ActionItem, action: (() -> Unit)?) {
            when {
                // Checking findItem first means repeated prepare calls never add a duplicate or
                // remove an absent item.
                action != null && menu.findItem(item.id) == null -> addMenuItem(menu, item)
                action == null && menu.findItem(item.id) != null -> menu.removeItem(item.id)
            }
        }

        fun addMenuItem(menu: Menu, item: ActionItem) {
            menu.add(0, item.id, item.order, item.titleResource)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
    }
}

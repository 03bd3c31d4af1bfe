/*
 * Bridges the floating-toolbar ActionMode.Callback2 to a SelectionActionMenu, which handles menu
 * creation, preparation, clicks and destruction. onGetContentRect places the toolbar by copying
 * contentRect's four components, truncated toward zero, into outRect.
 */
package actionmode

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

class ActionModeCallback2Adapter(val callback: SelectionActionMenu) : ActionMode.Callback2() {

    /**
     * Returns true even when no callback is set, so the mode starts with an empty menu.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        callback.populateMenu(mode, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = callback.prepareMenu(mode, menu)

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = callback.handleItemClick(mode, item)

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyAction?.invoke()
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        outRect?.set(
            callback.contentRect.a.toInt(),
            callback.contentRect.b.toInt(),
            callback.contentRect.c.toInt(),
            callback.contentRect.d.toInt()
        )
    }
}

/*
 * Adapts a SelectionActionMenu to the plain ActionMode.Callback, with the same delegation as the
 * Callback2 adapter but no content-rect placement. Creation always reports success, so the mode
 * starts even with no items.
 */
package actionmode

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

class ActionModeCallbackAdapter(val callback: SelectionActionMenu) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        callback.populateMenu(mode, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = callback.prepareMenu(mode, menu)

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = callback.handleItemClick(mode, item)

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyAction?.invoke()
    }
}

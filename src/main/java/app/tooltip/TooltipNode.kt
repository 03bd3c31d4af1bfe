/*
 * Each tooltip node provides itself as a modifier local and takes the nearest enclosing node as
 * its parent, which forms a chain. show marks this node and every ancestor as showing. hide either
 * reports through onIconChanged or hands off to the parent. A node that loses its parent stops
 * reporting icon changes.
 */
package app.tooltip

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope

class TooltipNode(
    var icon: TooltipIcon,
    var persistent: Boolean,
    var onIconChanged: ((TooltipIcon?) -> Unit),
) : TooltipIcon, ModifierLocalProvider<TooltipNode?>, ModifierLocalConsumer {

    val parentState: MutableState<TooltipNode?> = mutableStateOf(null)
    override val key = ModifierLocalTooltipNode
    override val value: TooltipNode = this
    var showing = false
    var pendingIcon = false

    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) = with(scope) {
        val oldParent = getParent()
        parentState.value = ModifierLocalTooltipNode.current
        if (oldParent != null && getParent() == null) {
            // The parent is gone: let it reset its icon, then stop reporting changes.
            if (pendingIcon) {
                oldParent.hide()
            }
            pendingIcon = false
            onIconChanged = NoOpCallback
        }
    }

    fun getParent(): TooltipNode? = parentState.value

    /**
     * Persistence is inherited: this is true if this node or any ancestor is persistent.
     */
    fun isPersistent(): Boolean = persistent || getParent()?.isPersistent() ?: false

    fun show() {
        showing = true
        getParent()?.show()
    }

    fun hide() {
        showing = false
        // A pending icon is reported as it is. Otherwise the topmost node reports null, and an
        // inner node defers to its parent.
        if (pendingIcon) {
            onIconChanged(icon)
        } else if (getParent() == null) {
            onIconChanged(null)
        } else {
            getParent()?.hide()
        }
    }

    object NoOpCallback : (TooltipIcon?) -> Unit {
        override fun invoke(icon: TooltipIcon?) {}
    }
}

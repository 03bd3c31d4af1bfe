package app.tooltip

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.k0_2
import app.icons.DefaultIcons

/**
 * Composed modifier factory that keeps a [TooltipNode] in sync with the current icon service.
 */
fun TooltipModifier(
    persistent: Boolean,
): @Composable Modifier.() -> Modifier {
    // The icon is read once, when the factory is called, not on each recomposition.
    val icon = DefaultIcons.icon

    return {
        val iconService = k0_2.r_3.current
        // With no icon service the modifier adds nothing, and no node is created or remembered.
        if (iconService == null) {
            Modifier
        } else {
            val onIconChanged = IconServiceUpdater(iconService)
            val parent = remember {
                TooltipNode(icon, persistent, onIconChanged)
            }
            val update = remember(parent, icon, persistent, onIconChanged) {
                TooltipNodeUpdater(parent, icon, persistent, onIconChanged)
            }
            // Runs after each successful composition, pushing the latest icon, flag and callback
            // into the remembered node.
            SideEffect(update)

            // Pointer input is only attached when no persistent ancestor already handles the icon.
            val child = if (parent.getParent()?.isPersistent() != true) {
                val handler = remember(parent) { TooltipPointerHandler(parent, null) }
                pointerInputModifier(this, parent, handler)
            } else {
                Modifier
            }

            // The node comes before the pointer modifier, so it sits outside it in the chain.
            parent.then(child)
        }
    }
}

package app.fabmenu

import androidx.annotation.DrawableRes
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * One entry of the expanded menu: the id tells the click handler which entry was tapped, and only
 * visible entries are listed.
 */
@Immutable
data class FabEntry(
    val id: Int,
    @DrawableRes val icon: Int,
    val label: String,
    val visible: Boolean,
)

/**
 * Whether the menu entries above the main button are shown.
 */
sealed class FabMenuState {
    object Visible : FabMenuState()
    object Hidden : FabMenuState()
}

/**
 * The main button's icon and the angle it turns to while the menu is open (null: it does not turn).
 */
@Immutable
class FabIcon(@DrawableRes private val iconRes: Int, private val iconRotation: Float? = null) {
    @DrawableRes
    fun icon(): Int = iconRes

    fun rotation(): Float? = iconRotation
}

/**
 * Colours of the buttons, and whether the entries show their labels next to the buttons.
 */
@Immutable
class FabOption(
    val containerColor: Color,
    val contentColor: Color,
    private val showLabels: Boolean = true,
) {
    fun isLabelVisible(): Boolean = showLabels
}

/**
 * The theme's secondary colours, with labels shown.
 */
@Composable
fun defaultFabOption(): FabOption = FabOption(
    containerColor = MaterialTheme.colors.secondary,
    contentColor = MaterialTheme.colors.onSecondary,
)

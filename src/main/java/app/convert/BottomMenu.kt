/*
 * Draws a 48dp-tall row with one equal-width, tappable icon per EditTool value and tints the icon
 * matching `tool` with the theme's primary color. The row keeps no selection state of its own:
 * each tap hands the toggled selection to `onBottomMenuItemChange`, and the caller must pass the
 * result back as `tool`.
 */
package app.convert

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.calverel.EditTool

@Composable
fun drawBottomMenu(
    tool: EditTool?,
    modifier: Modifier = Modifier,
    onBottomMenuItemChange: (EditTool?) -> Unit
) {
    Row(
        modifier = modifier.height(48.dp)
    ) {
        // Cells follow the enum's declaration order, and weight(1f) gives every cell an equal
        // share of the row width.
        for (item in EditTool.values()) {
            // Despite its name, this holds the tint color: unselected icons use the current
            // content color at the current content alpha.
            val alpha = if (tool == item) MaterialTheme.colors.primary else LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .clickable {
                        // Tapping the selected tool reports null, which deselects it; tapping any
                        // other tool reports that tool.
                        onBottomMenuItemChange(if (tool == item) null else item)
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(item.iconResId),
                    contentDescription = null,
                    tint = alpha
                )
            }
        }
    }
}

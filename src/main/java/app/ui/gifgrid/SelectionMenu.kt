/*
 * Shows the selected option as a bordered single-line label that opens a dropdown of all options
 * when tapped. Only the open or closed state of the menu is kept here. The selected index belongs
 * to the caller, which must update it from the callback before the label changes.
 */
package app.ui.gifgrid

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * selectedIndex must be a valid position in items. An empty list or an out-of-range index throws
 * when the label reads items[selectedIndex].
 */
@Composable
fun SelectionMenu(
    selectedIndex: Int,
    items: List<String>,
    onSelectedIndexChange: (index: Int) -> Unit,
) {
    // The menu starts closed each time this enters composition and stays as set across
    // recompositions.
    var expanded by remember { mutableStateOf(false) }

    // The outer Box holds both the label and the menu, so the dropdown is placed relative to the
    // label.
    Box {
        Box(
            modifier = Modifier.height(48.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The border colour follows the system dark setting rather than the theme colours,
            // using a semi-transparent gray on dark backgrounds.
            val borderColor = if (isSystemInDarkTheme()) {
                Color.Gray.copy(alpha = 0.7f)
            } else {
                Color.Black.copy(alpha = 0.6f)
            }
            // The width stays between 80 and 256dp. A label longer than that is cut to one line
            // ending in an ellipsis.
            Text(
                text = items[selectedIndex],
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 8.dp)
                    .widthIn(min = 80.dp, max = 256.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                    .clickable(onClick = { expanded = true })
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = MaterialTheme.colors.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Picking any entry, including the one already selected, closes the menu and calls
            // back with that entry's index.
            items.forEachIndexed { index, itemText ->
                DropdownMenuItem(
                    onClick = {
                        expanded = false
                        onSelectedIndexChange(index)
                    },
                ) {
                    Text(text = itemText)
                }
            }
        }
    }
}

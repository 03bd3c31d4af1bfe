/*
 * Renders an expandable floating action button menu in Compose, where a main button flips a
 * FabMenuState between Visible and Hidden and, while Visible, an animated column of smaller item
 * buttons appears above it. FabMenu keeps only entries whose visible flag is set and passes each
 * to FabItem together with the shared FabOption colours and the click callback. Visibility lives
 * in a MutableState that the caller may supply, so it can be read or set outside the menu. The
 * main icon turns by an animated angle while the menu is open.
 */
package app.fabmenu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Draws one entry as a row with an optional label and a small button, and both report the same
 * entry through onFabItemClicked, so a tap on either is handled the same way.
 */
@Composable
fun FabItem(
    item: FabEntry,
    fabOption: FabOption,
    onFabItemClicked: (item: FabEntry) -> Unit
) {
    Row(
        modifier = Modifier.padding(end = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (fabOption.isLabelVisible()) {
            // The label is clickable before its padding is applied, so the touch area includes the
            // padded box and not just the glyphs.
            Text(
                text = item.label,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colors.surface)
                    .border(BorderStroke(1.dp, MaterialTheme.colors.secondary), RoundedCornerShape(12.dp))
                    .clickable { onFabItemClicked(item) }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // At 42dp this is smaller than the 56dp main button, and it is drawn even when the label
        // is hidden, so items stay aligned to the end.
        FloatingActionButton(
            onClick = {onFabItemClicked(item)},
            modifier = Modifier.size(42.dp),
            backgroundColor = fabOption.containerColor,
            contentColor = fabOption.contentColor
        ) {
            Icon(
                painter = painterResource(item.icon),
                contentDescription = null,
                tint = fabOption.contentColor
            )
        }
    }
}

/**
 * When no visibility state is passed in, one is remembered here starting as Hidden, which keeps it
 * across recompositions but leaves it local to this call site.
 */
@Composable
fun FabMenu(
    modifier: Modifier = Modifier,
    items: List<FabEntry>,
    visibility: MutableState<FabMenuState> = remember { mutableStateOf<FabMenuState>(FabMenuState.Hidden) },
    fabIcon: FabIcon,
    fabOption: FabOption = defaultFabOption(),
    onFabItemClicked: (item: FabEntry) -> Unit,
    onToggle: (FabMenuState) -> Unit = { }
) {
    // If fabIcon.rotation() gives 45f, opening animates the angle from 0 to 45 and closing
    // animates it back, and a null rotation means no turn at all.
    val rotation by animateFloatAsState(
        targetValue = when {
            visibility.value == FabMenuState.Visible -> fabIcon.rotation() ?: 0f
            else -> 0f
        }
    )

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.End
    ) {
        // The list fades and expands in, but only fades out on close.
        AnimatedVisibility(
            visible = visibility.value == FabMenuState.Visible,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut()
        ) {
            LazyColumn(
                modifier = Modifier.padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.End
            ) {
                // Indices below refer to the filtered list, so with three entries and the middle
                // one not visible, two rows appear, holding the first and third entries.
                val visibleItems = items.filter { it.visible }
                items(visibleItems.size) { index ->
                    FabItem(visibleItems[index], fabOption, onFabItemClicked)
                }
            }
        }

        // Main FAB
        FloatingActionButton(
            onClick = {
                visibility.value = if (visibility.value == FabMenuState.Visible) {
                    // onToggle runs after this assignment, so it receives the new state rather
                    // than the old one.
                    FabMenuState.Hidden
                } else {
                    FabMenuState.Visible
                }
                onToggle(visibility.value)
            },
            modifier = Modifier.size(56.dp),
            backgroundColor = fabOption.containerColor,
            contentColor = fabOption.contentColor
        ) {
            // Only the icon is rotated; the button shape and its click area stay fixed.
            Icon(
                painter = painterResource(fabIcon.icon()),
                contentDescription = null,
                modifier = Modifier.rotate(rotation),
                tint = fabOption.contentColor
            )
        }
    }
}

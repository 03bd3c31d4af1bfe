package tabs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * One tab per group name; a tap on a tab reports its index, and the caller keeps the selection.
 */
@Composable
fun GroupTabs(
    selectedIndex: Int,
    names: List<String>,
    onSelectedIndexChange: (Int) -> Unit,
) {
    ScrollableTabRow(
        selectedTabIndex = selectedIndex,
        modifier = Modifier.fillMaxWidth(),
        edgePadding = 0.dp,
    ) {
        names.forEachIndexed { index, name ->
            Tab(
                selected = index == selectedIndex,
                onClick = { onSelectedIndexChange(index) },
                text = { Text(name) },
            )
        }
    }
}

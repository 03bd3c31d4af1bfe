/*
 * Adapts a per-item composable into a lazy-grid item callback by looking up the item at the given
 * index.
 */
package ui.gallery

import app.selector.Identifiable
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class GridItemContent<T : Identifiable>(
    private val items: List<T>,
    private val content: @Composable (T) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        content(items[index])
    }
}

/*
 * Turns a per-item key selector into an index-based key lookup over a fixed list.
 */
package ui.gallery

class IndexedKeyMapper<T>(
    private val items: List<T>,
    private val keySelector: (T) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int) = keySelector(items[index])
}

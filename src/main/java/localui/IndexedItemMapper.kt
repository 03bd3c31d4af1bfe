/*
 * Maps an index to mapper applied to that list element, and an invalid index throws.
 */
package localui

class IndexedItemMapper(
    private val items: List<Any>,
    private val mapper: (Any?) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return mapper(item)
    }
}

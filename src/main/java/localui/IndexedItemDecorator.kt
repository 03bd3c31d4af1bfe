/*
 * Turns an index into the decorated list item, and an out-of-range index throws.
 */
package localui

class IndexedItemDecorator(
    private val items: List<Any?>,
    private val decorator: (Any?) -> Any?
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = decorator(items[index])
}

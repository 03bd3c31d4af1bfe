/*
 * Turns a per-item content-type selector into an index-based lookup over a fixed list.
 */
package ui.gallery

class IndexedContentTypeMapper<T>(
    private val items: List<T>,
    private val contentTypeSelector: (T) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentTypeSelector(items[index])
}

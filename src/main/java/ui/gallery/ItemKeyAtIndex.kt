/*
 * Index-based key lookup whose selector receives both the position and the item stored there.
 */
package ui.gallery

class ItemKeyAtIndex<T>(
    private val items: List<T>,
    private val keySelector: (index: Int, item: T) -> Any,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return keySelector(index, items[index])
    }

}

/*
 * Reorders the selection and rebuilds the UI state.
 */
package com.dalvavel.giftovideo.ui.select

class ImageMoveHandler(
    private val fragment: ImagesSelectorFragment,
) : (Int, Int) -> Unit {
    override fun invoke(fromIndex: Int, toIndex: Int) {
        with(fragment.selectorViewModel) {
            // toIndex applies after the removal, so moving 0 to 2 in [a,b,c] gives [b,c,a].
            selectedIds.add(toIndex, selectedIds.removeAt(fromIndex))
            updateState()
        }
    }
}

package ui.gallery

import app.selector.Identifiable

// Content type of a grid item; all items share the null type.
object NullKeySelector : (Identifiable) -> Nothing? {
    /**
     * Returning null puts every item into one shared content type.
     */
    override fun invoke(item: Identifiable) = null
}

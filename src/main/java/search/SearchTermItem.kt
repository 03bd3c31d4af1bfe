package search

import app.ui.header.HeaderItem

/**
 * A search term that a GIF service suggests; the search bar shows it as a chip.
 */
data class SearchTermItem(val text: String) : HeaderItem {

    override val title: String
        get() = text
}

package app.ui.header

/**
 * An entry of a [app.ui.gifgrid.HeaderRow]: a chip that shows [title].
 */
interface HeaderItem {
    val title: String
}

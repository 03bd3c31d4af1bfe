package com.dalvavel.giftovideo.ui.home

/**
 * Selects [tab] in the search state of the [SearchFragment]'s view model.
 */
class SelectTabAction(
    private val fragment: SearchFragment,
    private val tab: SearchFragment.TabState
) :
    () -> Unit {
    override fun invoke() {
        // Each invocation assigns the same fixed tab given at construction.
        fragment.homeViewModel.searchState.value = tab
    }
}

/*
 * Back-press action for the image selector: clears a non-empty selection and rebuilds the state,
 * otherwise posts a NoNavigation event.
 */
package com.dalvavel.giftovideo.ui.select

import event.Event

class ClearOrExitHandler(
    private val fragment: ImagesSelectorFragment
) : () -> Unit {
    override fun invoke() {
        with(fragment.selectorViewModel) {
            if (selectedIds.isNotEmpty()) {
                selectedIds.clear()
                updateState()
            } else {
                pendingEvents.value = Event(NavigationEvent.NoNavigation)
            }
        }
    }
}

package com.dalvavel.giftovideo.ui.convert

import event.Event

internal class BackPressedLambda(private val fragment: GifConvertFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel().run {
            // If the job is no longer active, GoBack is posted directly instead.
            if (!cancelConvert(goHome = false)) {
                _events.value = Event(ConvertState.GoBack.INSTANCE)
            }
        }
    }
}

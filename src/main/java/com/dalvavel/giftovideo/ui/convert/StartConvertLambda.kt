package com.dalvavel.giftovideo.ui.convert

import event.Event

internal class StartConvertLambda(private val fragment: GifConvertFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel().run {
            // If the job is no longer active, Idle is posted directly instead.
            if (!cancelConvert(goHome = false)) {
                _events.value = Event(ConvertState.Idle.INSTANCE)
            }
        }
    }
}

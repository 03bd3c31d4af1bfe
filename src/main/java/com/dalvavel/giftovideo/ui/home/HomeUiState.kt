package com.dalvavel.giftovideo.ui.home

/**
 * What the home screen tells the screen it shows: the trimmed video is ready to go on.
 */
sealed class HomeUiState {
    object VideoReady : HomeUiState()
}

/**
 * Commands from the home toolbar to the screen it shows: submit the selected images, save the edit.
 */
sealed class HomeCommand {
    object SubmitSelection : HomeCommand()
    object Save : HomeCommand()
}

/**
 * Messages for the home screen.
 */
sealed class HomeMessage

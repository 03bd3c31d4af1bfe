/*
 * Renders the edit screen from the view model's state flow: Content shows the editor with its
 * callbacks, Loading shows a progress indicator, and Error shows a snackbar once. Every callback
 * and the back handler change state only through configState.update. Each one acts only when the
 * current value is Content and otherwise returns it unchanged. Dialogs are opened and closed by
 * flipping flags in that state. Leaving the screen is signalled by posting Event-wrapped
 * CalveRelEvent values to resultLiveData.
 */
package com.dalvavel.giftovideo.ui.edit

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.ConvertConfig
import event.Event
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.update
import app.media.codec.PlayDirection

/**
 * Holds no state of its own and reads and writes everything through fragment.viewModel and
 * fragment.homeViewModel.
 */
class CalveRelScreen(private val fragment: CalveRelFragment) {

    /**
     * Being an operator invoke, an instance is called like a composable function, as screen()
     * inside a composition.
     */
    @Composable
    operator fun invoke() {
        Surface(modifier = Modifier.fillMaxSize()) {
            // collectAsState subscribes to the flow, so each new state value recomposes this
            // block, and the when binding smart-casts uiState for each branch.
            when (val uiState = fragment.viewModel.configState.collectAsState().value) {
                is CalveRelUiState.Content -> {
                    // The callbacks share one pattern: cast to Content, copy with the changed
                    // fields, or fall back to the unchanged state, so events arriving in another
                    // state are ignored.
                    fragment.editScreen(
                        imageLoader = fragment.viewModel.bitmapLoader,
                        uiState = uiState,
                        onBackClick = {
                            fragment.viewModel.configState.update { state ->
                                (state as? CalveRelUiState.Content)?.copy(
                                    isDiscardChangesDialogVisible = true,
                                ) ?: state
                            }
                        },
                        onSaveClick = {
                            fragment.viewModel.configState.update { s ->
                                (s as? CalveRelUiState.Content)?.copy(
                                    isSaveDialogVisible = true
                                ) ?: s
                            }
                        },
                        onPlayDirectionSelect = { config ->
                            fragment.viewModel.configState.update { s ->
                                (s as? CalveRelUiState.Content)?.let { state ->
                                    // Rebuild the frame order only when the direction changes
                                    val frames = if (state.editConfig.playDirection == config.playDirection) {
                                        // Keeping the same direction reuses the current list, so a
                                        // config that differs only in other fields does not
                                        // rebuild frames; the new config still replaces editConfig
                                        // below.
                                        state.framePaths
                                    } else {
                                        (
                                            when (config.playDirection) {
                                                PlayDirection.ORIGINAL -> fragment.viewModel.frames
                                                PlayDirection.REVERSED -> fragment.viewModel.frames.reversed()
                                                // Combined orders concatenate both passes: frames
                                                // [a, b, c] give [a, b, c, c, b, a], so the list
                                                // doubles and the turning frame appears twice.
                                                PlayDirection.ORIGINAL_REVERSED -> fragment.viewModel.frames + fragment.viewModel.frames.reversed()
                                                PlayDirection.REVERSED_ORIGINAL -> fragment.viewModel.frames.reversed() + fragment.viewModel.frames
                                            }
                                        ).toImmutableList()
                                    }
                                    state.copy(
                                        editConfig = config,
                                        framePaths = frames,
                                    )
                                } ?: s
                            }
                        },
                        onSaveInGalleryClick = { destination ->
                            fragment.viewModel.configState.update { s ->
                                (s as? CalveRelUiState.Content)?.let { state ->
                                    fragment.viewModel.resultLiveData.setValue(
                                        Event(
                                            CalveRelEvent.OpenConvertScreen(
                                                inputData = state.inputData,
                                                convertConfig = ConvertConfig(
                                                    editConfig = state.editConfig,
                                                    convertDestination = destination,
                                                )
                                            )
                                        )
                                    )
                                    // The event is posted with the current editConfig and the
                                    // chosen destination before the save dialog is hidden.
                                    state.copy(isSaveDialogVisible = false)
                                } ?: s
                            }
                        },
                        onDismissSaveDialog = {
                            fragment.viewModel.configState.update { s ->
                                (s as? CalveRelUiState.Content)?.copy(
                                    isSaveDialogVisible = false
                                ) ?: s
                            }
                        },
                        onDiscardChanges = {
                            fragment.viewModel.configState.update { s ->
                                (s as? CalveRelUiState.Content)?.let {
                                    // The NavigateBack event is posted first, then the discard
                                    // dialog flag is cleared in the returned state.
                                    fragment.viewModel.resultLiveData.setValue(Event(CalveRelEvent.NavigateBack))
                                    it.copy(isDiscardChangesDialogVisible = false)
                                } ?: s
                            }
                        },
                        onDismissDiscardChangesDialog = {
                            fragment.viewModel.configState.update { s ->
                                (s as? CalveRelUiState.Content)?.copy(isDiscardChangesDialogVisible = false)
                                    ?: s
                            }
                        }
                    )

                    // Keyed on Unit, this runs once each time Content enters composition: it sets
                    // isLoading true, and onDispose sets it back to false when the state leaves
                    // Content or the screen is removed.
                    DisposableEffect(Unit) {
                        fragment.homeViewModel.value.isLoading.value = true
                        onDispose {
                            fragment.homeViewModel.value.isLoading.value = false
                        }
                    }
                }

                is CalveRelUiState.Loading -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // This form of the indicator is determinate, so the value shown comes from
                        // the Loading state rather than spinning.
                        CircularProgressIndicator(progress = uiState.progress)
                        Text(
                            modifier = Modifier.padding(top = 8.dp),
                            text = stringResource(R.string.converting),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }

                is CalveRelUiState.Error -> {
                    // Keyed on Unit, the snackbar is shown once per entry into Error, not again on
                    // each recomposition.
                    LaunchedEffect(Unit) {
                        fragment.showErrorSnackbar()
                    }
                }

                else -> {}
            }
        }

        // Back closes the open bottom menu first, then asks to discard changes
        BackHandler {
            // The handler sits outside the Surface and takes no enabled flag, so it receives every
            // back press while this composable is shown.
            fragment.viewModel.configState.update { s ->
                (s as? CalveRelUiState.Content)?.let { state ->
                    if (state.bottomMenuItem != null) {
                        state.copy(bottomMenuItem = null)
                    } else {
                        state.copy(isDiscardChangesDialogVisible = true)
                    }
                } ?: s.also {
                    // Empty, Loading and Error have no menu or dialog, so back posts NavigateBack
                    // and returns the state unchanged.
                    fragment.viewModel.resultLiveData.setValue(Event(CalveRelEvent.NavigateBack))
                }
            }
        }
    }
}

/*
 * Runs one GIF or video conversion for the convert screen, starting as soon as the view model is
 * built, and reports the outcome through a state flow and one-shot events. The state starts as
 * Converting, becomes Idle with the result on success, or shows an error dialog on failure.
 * cancelConvert only opens a confirmation dialog and records goHome; the job is cancelled
 * elsewhere, and the catch block then reads goHome to choose whether to post GoHome or GoBack
 * after Cancelled.
 */
package com.dalvavel.giftovideo.ui.convert

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.codec.controller.GifConvertController
import app.codec.controller.VideoConvertController
import com.dalvavel.giftovideo.codec.ConvertDestination
import dagger.Lazy
import event.Event
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GifConvertViewModel(
    convertToGifController: Lazy<GifConvertController>,
    convertToVideoController: Lazy<VideoConvertController>,
    state: SavedStateHandle,
) : ViewModel() {

    /**
     * The screen arguments must be saved under "data", or construction throws.
     */
    val fragmentData = state.get<GifConvertFragmentData>("data")!!

    val state = MutableStateFlow<ConvertScreenState>(
        ConvertScreenState.Converting(isPickVideoAction = fragmentData.isPickVideoAction)
    )
    /**
     * A read-only view of state, despite its name.
     */
    val scope = this.state.asStateFlow()

    /**
     * Events are set with value, which needs the main thread; viewModelScope runs on the main
     * dispatcher.
     */
    val _events = MutableLiveData<Event<ConvertState>>()
    val eventsView: LiveData<Event<ConvertState>> = _events

    /**
     * CONFLATED keeps only the latest value; a slow progress observer sees the newest signal and
     * earlier ones are dropped.
     */
    private val progressChannel = Channel<Float>(Channel.CONFLATED)
    /**
     * Conflated progress values are exposed as LiveData, which collects only while observed.
     */
    val progress = progressChannel.receiveAsFlow().asLiveData()

    /**
     * Conversion starts when the view model is created. The destination picks the video or GIF
     * controller, and progressChannel is passed to it.
     */
    val convertJob: Job? = viewModelScope.launch {
        // Any destination that is not Video goes to the GIF controller.
        val controller = if (fragmentData.convertConfig.convertDestination is ConvertDestination.Video) {
            convertToVideoController.get()
        } else {
            convertToGifController.get()
        }

        val result = try {
            controller.convert(
                fragmentData.inputData,
                fragmentData.convertConfig,
                progressChannel,
            )
        } catch (e: CancellationException) {
            _events.value = Event(ConvertState.Cancelled.INSTANCE)

            // Only a Converting state carries goHome, which chooses the event posted after
            // Cancelled.
            when (val s = this@GifConvertViewModel.state.value) {
                is ConvertScreenState.Converting -> {
                    if (s.goHome) {
                        _events.value = Event(ConvertState.GoHome.INSTANCE)
                    } else {
                        _events.value = Event(ConvertState.GoBack.INSTANCE)
                    }
                }
                else -> {}
            }
            // The exception is rethrown so that the job still ends as cancelled and the code below
            // does not run.
            throw e
        }

        // A result that yields null here takes the error-dialog branch.
        val convertResult = result.getOrNull()
        if (convertResult != null) {
            _events.value = Event(ConvertState.Converted.INSTANCE)
            // Replacing Converting with Idle drops any open cancel or error dialog flags.
            this@GifConvertViewModel.state.value = ConvertScreenState.Idle(
                result = convertResult,
                isPickVideoAction = fragmentData.isPickVideoAction,
            )
        } else {
            // No result: show the error dialog
            this@GifConvertViewModel.state.update {
                // Only a Converting state gets the error flag; any other state is kept as it is.
                when (it) {
                    is ConvertScreenState.Converting -> it.copy(isConvertErrorDialogVisible = true)
                    else -> it
                }
            }
        }
    }

    override fun onCleared() {
        // This stops a conversion still running when the screen is closed for good.
        convertJob?.cancel()
    }

    /**
     * Returns true when a cancel dialog was requested for an active job. For example,
     * cancelConvert(true) during a conversion shows the dialog with goHome true, and a later
     * cancel posts Cancelled then GoHome. It returns false if the job is missing or already
     * finished.
     */
    fun cancelConvert(goHome: Boolean): Boolean {
        val job = convertJob ?: return false
        if (job.isActive) {
            state.update {
                when (it) {
                    is ConvertScreenState.Converting -> it.copy(
                        isConvertCancelDialogVisible = true,
                        goHome = goHome,
                    )
                    else -> it
                }
            }
            return true
        }
        return false
    }

    /**
     * Only a Converting state changes; the conversion keeps running.
     */
    fun resetState() {
        state.update {
            when (it) {
                is ConvertScreenState.Converting -> it.copy(isConvertCancelDialogVisible = false)
                else -> it
            }
        }
    }
}

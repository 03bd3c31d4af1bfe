package com.dalvavel.giftovideo.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.appstate.AppStateHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import event.Event

class HomeViewModel(
    appStateHolder: AppStateHolder,
) : ViewModel() {

    /**
     * Both flags start false and are public mutable flows, so any holder can set them.
     */
    val isLoading = MutableStateFlow(false)
    val isRefreshing = MutableStateFlow(false)

    /** Set while the edit screen shows. */
    val editScreenShown = MutableStateFlow(false)

    /**
     * The screens post their navigation requests here, and HomeActivity carries them out.
     */
    val events = MutableLiveData<Event<HomeEvent>>()
    val navigationEvent get() = events
    val event: LiveData<Event<HomeEvent>> = events

    private val _giphyEvent = MutableLiveData<Event<HomeEvent>>()
    val giphyEvent: LiveData<Event<HomeEvent>> = _giphyEvent

    private val _uiState = MutableLiveData<Event<HomeUiState>>()
    val uiState: LiveData<Event<HomeUiState>> = _uiState

    private val _actionEvent = MutableLiveData<Event<HomeCommand>>()
    val actionEvent: LiveData<Event<HomeCommand>> = _actionEvent

    private val _message = MutableLiveData<Event<HomeMessage>>()
    val message: LiveData<Event<HomeMessage>> = _message

    /**
     * The type allows null, but the flow starts on the Giphy tab.
     */
    val searchState: MutableStateFlow<SearchFragment.TabState?> =
        MutableStateFlow(SearchFragment.TabState.GiphyTab)
    val searchTab get() = searchState
    val searchStateFlow: StateFlow<SearchFragment.TabState?> = searchState.asStateFlow()

    /** The toolbar's Save: while the edit screen shows its content. */
    val saveMenuVisible = combine(editScreenShown, isLoading) { shown, loaded -> shown && loaded }

    /** The toolbar's Next: while the trim screen shows, or while images are selected. */
    val nextMenuVisible = combine(editScreenShown, isLoading, isRefreshing) { shown, loaded, selected ->
        loaded && !shown || selected
    }

    /** The items that the toolbar's actions apply to. */
    val actionItems = MutableStateFlow<List<ItemModel>>(emptyList())

    /**
     * Active while the home screen shows after a plain launch: it leaves the loading screen for
     * the local tab.
     */
    val launchEvent: LiveData<Unit> = liveData {
        openHome()
    }

    fun onSaveClick() {
        _actionEvent.value = Event(HomeCommand.Save)
    }

    /** Next submits the selected images, or else the trimmed video. */
    fun onNextClick() {
        if (isRefreshing.value) {
            _actionEvent.value = Event(HomeCommand.SubmitSelection)
        } else {
            _uiState.value = Event(HomeUiState.VideoReady)
        }
    }

    fun setActionItems(items: List<ItemModel>) {
        actionItems.value = items
    }

    fun openHome() {
        events.value = Event(HomeEvent.NavigateHome)
    }

    /**
     * LiveData setValue must run on the main thread, so call this only from there.
     */
    fun emitNavigationEvent() {
        events.value = Event(HomeEvent.NavigateBack)
    }
}

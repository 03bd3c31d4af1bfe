package app.calverel;

import com.dalvavel.giftovideo.ui.edit.CalveRelFragment;
import com.dalvavel.giftovideo.ui.edit.CalveRelFragment.EmptyCallback;
import com.dalvavel.giftovideo.ui.home.HomeViewModel;

import k0.V_2;

public final class ResetHomeCallback implements V_2 {
    public final CalveRelFragment fragment;

    public ResetHomeCallback(CalveRelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        EmptyCallback emptyCallback = CalveRelFragment.EMPTY_CALLBACK;
        HomeViewModel homeViewModel = (HomeViewModel) this.fragment.homeViewModelLazy.getValue();
        // The view model is read through the fragment's lazy holder on every call, and
        // editScreenShown is then set to false.
        homeViewModel.editScreenShown.setValue(Boolean.FALSE);
    }
}

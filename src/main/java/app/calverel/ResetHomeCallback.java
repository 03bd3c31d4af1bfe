/*
 * Disposal handler for a Compose effect: when Compose disposes the effect, it fetches the
 * HomeViewModel through the fragment and sets its editScreenShown value to false.
 */
package app.calverel;

import com.dalvavel.giftovideo.ui.edit.CalveRelFragment;
import com.dalvavel.giftovideo.ui.home.HomeViewModel;

import androidx.compose.runtime.DisposableEffectResult;

public final class ResetHomeCallback implements DisposableEffectResult {
    public final CalveRelFragment fragment;

    public ResetHomeCallback(CalveRelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void dispose() {
        HomeViewModel homeViewModel = this.fragment.getHomeViewModel().getValue();
        homeViewModel.getEditScreenShown().setValue(Boolean.FALSE);
    }
}

/*
 * When its effect is disposed, clears the refreshing flag of the home view model, reached through
 * the images selector fragment.
 */
package app.selector;

import com.dalvavel.giftovideo.ui.home.HomeViewModel;
import com.dalvavel.giftovideo.ui.select.ImagesSelectorFragment;

import androidx.compose.runtime.DisposableEffectResult;

public final class ResetSelectionCallback implements DisposableEffectResult {

    public final ImagesSelectorFragment imagesSelectorFragment;

    public ResetSelectionCallback(ImagesSelectorFragment imagesSelectorFragment) {
        this.imagesSelectorFragment = imagesSelectorFragment;
    }

    @Override // DisposableEffectResult
    public final void dispose() {
        HomeViewModel homeViewModel;
        homeViewModel = this.imagesSelectorFragment.getHomeViewModel();
        // Sets FALSE whatever the current value is, so disposing twice gives the same result.
        homeViewModel.isRefreshing().setValue(Boolean.FALSE);
    }

}

package app.selector;

import com.dalvavel.giftovideo.ui.home.HomeViewModel;
import com.dalvavel.giftovideo.ui.select.ImagesSelectorFragment;

import k0.V_2;

public final class ResetSelectionCallback implements V_2 {

    public final ImagesSelectorFragment imagesSelectorFragment;

    public ResetSelectionCallback(ImagesSelectorFragment imagesSelectorFragment) {
        this.imagesSelectorFragment = imagesSelectorFragment;
    }

    /**
     * Only sets the home view model's isRefreshing to false; nothing else in the fragment changes
     * here.
     */
    @Override // k0.V_2
    public final void a() {
        HomeViewModel homeViewModel;
        homeViewModel = this.imagesSelectorFragment.getHomeViewModel();
        homeViewModel.isRefreshing.setValue(Boolean.FALSE);
    }

}

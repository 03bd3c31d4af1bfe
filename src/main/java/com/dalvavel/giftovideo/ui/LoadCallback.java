package com.dalvavel.giftovideo.ui;

import com.dalvavel.giftovideo.data.GifItem;
import com.dalvavel.giftovideo.data.GifSource;

import java.util.List;

/**
 * Shows a loaded page in the grid, unless the user has moved to another tab meanwhile: the first
 * page replaces the cells, later ones add to them.
 */
class LoadCallback implements GifSource.Callback {

    private final GifGridActivity activity;
    private final GifMode mode;

    LoadCallback(GifGridActivity activity, GifMode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onPageLoaded(int page, List<GifItem> items) {
        if (activity.currentMode != mode) {
            return;
        }
        if (page == 1) {
            activity.gifAdapter.setItems(items);
        } else {
            activity.gifAdapter.addItems(items);
        }
        activity.swipeRefresh.setRefreshing(false);
    }
}

package com.dalvavel.giftovideo.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh on the local tab: scans the folders again, once the permission is there.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final GifGridActivity activity;

    RefreshListener(GifGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        GifGridPermissions.requestPermission(activity);
    }
}

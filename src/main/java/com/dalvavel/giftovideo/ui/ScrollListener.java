package com.dalvavel.giftovideo.ui;

import android.widget.AbsListView;

/**
 * Loads the next page when the grid is scrolled to its last cell.
 */
class ScrollListener implements AbsListView.OnScrollListener {

    private final GifGridActivity activity;
    /** The last page shown, and the cell count when its successor was asked for. */
    private int page = 1;
    private int requestedAtCount;

    ScrollListener(GifGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < requestedAtCount) {
            // the grid was emptied for a new source or query, which starts again at page 1
            page = 1;
            requestedAtCount = 0;
        }
        if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount
                || totalItemCount == requestedAtCount) {
            return;
        }
        if (activity.loadPage(page + 1)) {
            page++;
            requestedAtCount = totalItemCount;
        }
    }
}

package com.dalvavel.giftovideo.ui.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end, once per page, until {@link #reset()}.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** How many items may remain below the last one shown before the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 6;

    private final GridLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotalItemCount;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    public void reset() {
        currentPage = 1;
        previousTotalItemCount = 0;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotalItemCount) {
            // the list was emptied: paging starts again
            reset();
        }
        if (totalItemCount == 0 || totalItemCount == previousTotalItemCount) {
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            previousTotalItemCount = totalItemCount;
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }
}

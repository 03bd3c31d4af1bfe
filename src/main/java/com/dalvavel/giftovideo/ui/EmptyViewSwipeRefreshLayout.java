package com.dalvavel.giftovideo.ui;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Used when the content holds an empty view next to the list.
 */
public class EmptyViewSwipeRefreshLayout extends SwipeRefreshLayout {

    public EmptyViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public EmptyViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // checks scrolling on the list, or on the empty view while the list is hidden
    @Override
    public boolean canChildScrollUp() {
        View child = getChildAt(0);
        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            View recyclerChild = vg.getChildAt(1);
            View firstEmptyView;

            // While the list is GONE, the empty view decides whether the pull gesture may start.
            if (recyclerChild.getVisibility() == GONE) {
                firstEmptyView = vg.getChildAt(0);
            } else {
                firstEmptyView = recyclerChild;
            }

            boolean canScrollUp = firstEmptyView.canScrollVertically(-1);
            return canScrollUp;
        }

        // Any other layout keeps the default check.
        return super.canChildScrollUp();
    }

}

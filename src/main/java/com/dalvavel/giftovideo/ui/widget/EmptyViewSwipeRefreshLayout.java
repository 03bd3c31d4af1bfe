/*
 * Decides whether the refresh gesture may start by asking the visible inner view whether it can
 * scroll up. It looks inside the first child's group for that view.
 */
package com.dalvavel.giftovideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EmptyViewSwipeRefreshLayout extends SwipeRefreshLayout {

    public EmptyViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        View child = getChildAt(0);

        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;

            // Checks the second child, or the first one when the second is gone.
            View emptyView = group.getChildAt(1);
            // Expects the group to have at least two children, checking the second unless it is
            // GONE.
            if (emptyView.getVisibility() == View.GONE) {
                emptyView = group.getChildAt(0);
            }

            // The view returns true while it can still scroll toward the top, which holds back the
            // pull-to-refresh.
            return emptyView.canScrollVertically(-1);
        } else {
            return super.canChildScrollUp();
        }
    }
}

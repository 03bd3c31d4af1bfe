package com.dalvavel.giftovideo.ui;

import android.content.Context;
import android.support.v4.widget.C;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import a.b.g.i.x;

/**
 * Used when the content holds an empty view next to the list.
 */
public class EmptyViewSwipeRefreshLayout extends C {

    public EmptyViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public EmptyViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // checks scrolling on the list, or on the empty view while the list is hidden
    @Override
    public boolean a() {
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

            boolean canScrollUp = x.a(firstEmptyView, -1);
            return canScrollUp;
        }

        // Any other layout keeps the default check.
        return super.a();
    }

}

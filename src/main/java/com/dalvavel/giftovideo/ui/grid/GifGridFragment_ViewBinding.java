package com.dalvavel.giftovideo.ui.grid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.ui.widget.EmptyContextRecyclerView;

public class GifGridFragment_ViewBinding implements Unbinder {

    /**
     * Assigns straight to the fragment's fields, so they must not be private. Each lookup throws
     * if the id is missing from the inflated layout or the view has a different type. The quoted
     * field name goes into that error.
     */
    public GifGridFragment_ViewBinding(GifGridFragment target, View view) {
        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mSearchView = Utils.findRequiredViewAsType(view, R.id.search_view, "field 'mSearchView'", SearchView.class);
        target.mSearchContainer = Utils.findRequiredView(view, R.id.search_container, "field 'mSearchContainer'");
        target.mPoweredByLogoView = Utils.findRequiredViewAsType(view, R.id.powered_by_logo, "field 'mPoweredByLogoView'", ImageView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView =
            Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", EmptyContextRecyclerView.class);
        // Uses the platform id, so the layout must declare this view as @android:id/empty.
        target.mEmptyView = Utils.findRequiredView(view, android.R.id.empty, "field 'mEmptyView'");
        target.mEmptyTextView = Utils.findRequiredViewAsType(view, R.id.emptyText, "field 'mEmptyTextView'", TextView.class);
    }
}

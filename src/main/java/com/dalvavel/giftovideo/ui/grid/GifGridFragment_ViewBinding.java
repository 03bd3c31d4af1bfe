/*
 * Fetches the fragment's toolbar, tabs, search widgets, logo, refresh layout, list and empty-state
 * views from its inflated root view and stores them in the fragment's fields. unbind clears those
 * fields again. The constructor must run with the root view before the fields are read, and unbind
 * may run only once per binding.
 */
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
     * Holds the fragment until unbind. A null value here marks the bindings as already cleared.
     */
    private GifGridFragment target;

    public GifGridFragment_ViewBinding(GifGridFragment target, View view) {
        this.target = target;
        // Each lookup is required: a missing id or a view of another type fails here, and the
        // quoted field name appears in the error.
        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
        target.mSearchView = Utils.findRequiredViewAsType(view, R.id.searchView, "field 'mSearchView'", SearchView.class);
        // The search container and empty view are bound as plain View, so any view type is
        // accepted for these ids.
        target.mSearchContainer = Utils.findRequiredView(view, R.id.search, "field 'mSearchContainer'");
        target.mPoweredByLogoView = Utils.findRequiredViewAsType(view, R.id.poweredByLogo, "field 'mPoweredByLogoView'", ImageView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView =
            Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", EmptyContextRecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(view, R.id.empty, "field 'mEmptyView'");
        target.mEmptyTextView = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'mEmptyTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        GifGridFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the views so they are not held
        // after unbinding.
        target.mToolbar = null;
        target.mTabLayout = null;
        target.mSearchView = null;
        target.mSearchContainer = null;
        target.mPoweredByLogoView = null;
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.mEmptyTextView = null;
    }
}

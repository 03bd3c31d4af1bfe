/*
 * Binds three views of the home activity's layout to its fields by id. Each lookup fails with an
 * exception naming the field if the view is missing or of another type.
 */
package com.dalvavel.giftovideo.ui.home;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavel.giftovideo.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The banner container, the bottom navigation and the toolbar must exist in the bound layout;
 * binding fails otherwise.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;
    target.bannerAdViewContainer = Utils.findRequiredViewAsType(source,
        R.id.banner_ad_view_container, "field 'bannerAdViewContainer'", FrameLayout.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source,
        R.id.bottom_navigation_view, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws. Only the reference to the activity is dropped; the bound fields on
    // the activity keep their views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}

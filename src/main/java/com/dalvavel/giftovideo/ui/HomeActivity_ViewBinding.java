/*
 * Attaches HomeActivity's banner container: the constructor looks up bannerAdViewContainer in the
 * given view and fails if it is missing or not a FrameLayout. unbind only drops the target
 * reference.
 */
package com.dalvavel.giftovideo.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavel.giftovideo.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;
    target.mBannerAdViewContainer = Utils.findRequiredViewAsType(source,
        R.id.bannerAdViewContainer, "field 'mBannerAdViewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}

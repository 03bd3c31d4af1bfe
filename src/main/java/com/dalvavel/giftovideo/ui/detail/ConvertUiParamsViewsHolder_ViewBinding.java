/*
 * Assigns the annotated view fields of a ConvertUiParamsViewsHolder from a source view, looked up
 * by id through BindingUtils, and nulls them on unbind. Each lookup checks the view type and
 * passes a label naming the field. unbind may run only once.
 */
package com.dalvavel.giftovideo.ui.detail;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.dalvavel.giftovideo.R;

import binding.BindingUtils;

public class ConvertUiParamsViewsHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which marks this binding as used.
   */
  private ConvertUiParamsViewsHolder target;

  public ConvertUiParamsViewsHolder_ViewBinding(ConvertUiParamsViewsHolder target, View source) {
    this.target = target;

    target.mScaleTypeView = BindingUtils.findRequiredViewAsType(source, R.id.scale_type_spinner, "field 'mScaleTypeView'", Spinner.class);
    target.mAspectRatioView = BindingUtils.findRequiredViewAsType(source, R.id.aspect_ratio_spinner, "field 'mAspectRatioView'", Spinner.class);
    target.mSpeedView = BindingUtils.findRequiredViewAsType(source, R.id.speed, "field 'mSpeedView'", SeekBar.class);
    target.mSpeedValueView = BindingUtils.findRequiredViewAsType(source, R.id.speed_value, "field 'mSpeedValueView'", TextView.class);
    // The drawer layout must be inside the source view, since the holder uses it to block touch
    // interception.
    target.mDrawerLayout = BindingUtils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mReverseView = BindingUtils.findRequiredViewAsType(source, R.id.reverseSpinner, "field 'mReverseView'", Spinner.class);
  }

  @Override
  public void unbind() {
    ConvertUiParamsViewsHolder target = this.target;
    // A repeated unbind fails here instead of clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScaleTypeView = null;
    target.mAspectRatioView = null;
    target.mSpeedView = null;
    target.mSpeedValueView = null;
    target.mDrawerLayout = null;
    target.mReverseView = null;
  }
}

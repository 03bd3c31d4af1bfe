/*
 * Binds the view fields of a GifConvertFragment to views in an inflated layout and clears them
 * again. The constructor looks each field up by id through BindingUtils, passing a label that
 * names the field. unbind nulls every field and may run only once per instance.
 */
package com.dalvavel.giftovideo.ui.convert;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.dalvavel.giftovideo.R;

import binding.BindingUtils;

public final class GifConvertFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private GifConvertFragment target;

  public GifConvertFragment_ViewBinding(GifConvertFragment target, View source) {
    this.target = target;

    // The only lookup with no type check, so the field takes any View.
    target.centerProgressView = BindingUtils.findRequiredView(source, R.id.centerProgressView, "field 'centerProgressView'");
    target.centerProgressText = BindingUtils.findRequiredViewAsType(source, R.id.centerProgressText, "field 'centerProgressText'", TextView.class);
    target.centerProgressCancelButton = BindingUtils.findRequiredViewAsType(source, R.id.centerProgressCancelButton, "field 'centerProgressCancelButton'", Button.class);
    // The layout ids here are shorter than the field names, e.g. R.id.whatsapp fills whatsappBtn.
    target.whatsappBtn = BindingUtils.findRequiredViewAsType(source, R.id.whatsapp, "field 'whatsappBtn'", MaterialButton.class);
    target.instagramBtn = BindingUtils.findRequiredViewAsType(source, R.id.instagram, "field 'instagramBtn'", MaterialButton.class);
    target.tiktokBtn = BindingUtils.findRequiredViewAsType(source, R.id.tiktok, "field 'tiktokBtn'", MaterialButton.class);
    target.doneBtn = BindingUtils.findRequiredViewAsType(source, R.id.done, "field 'doneBtn'", Button.class);
    target.shareBtn = BindingUtils.findRequiredViewAsType(source, R.id.share, "field 'shareBtn'", Button.class);
    target.thumbnailView = BindingUtils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnailView'", ImageView.class);
    // The open control is looked up as an ImageView, not a Button.
    target.openBtn = BindingUtils.findRequiredViewAsType(source, R.id.open, "field 'openBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    GifConvertFragment target = this.target;
    // A second unbind call fails here rather than nulling fields on an instance that is already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.centerProgressView = null;
    target.centerProgressText = null;
    target.centerProgressCancelButton = null;
    target.whatsappBtn = null;
    target.instagramBtn = null;
    target.tiktokBtn = null;
    target.doneBtn = null;
    target.shareBtn = null;
    target.thumbnailView = null;
    target.openBtn = null;
  }
}

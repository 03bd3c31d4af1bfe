/*
 * ButterKnife binding for the detail fragment: the constructor looks up its views in the source
 * view by ID and writes them into the fragment's fields, and unbind clears the same fields. Every
 * lookup is required, so a missing view, or one of another type, makes construction fail. Binding
 * and unbinding must pair one to one, since a second unbind throws.
 */
package com.dalvavel.giftovideo.ui.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavel.giftovideo.R;

import pl.droidsonroids.gif.GifImageView;

public class ElvoLiaFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; a null value marks the bindings as cleared.
     */
    private ElvoLiaFragment target;

    public ElvoLiaFragment_ViewBinding(ElvoLiaFragment target, View source) {
        this.target = target;

        // Typed lookup: the view is cast to the requested class, so a layout that uses another
        // widget type for this ID fails here.
        target.mGifView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'mGifView'", GifImageView.class);
        // Untyped lookups like this one store the view as a plain View, with no cast.
        target.mGifInfoOverlay = Utils.findRequiredView(source, R.id.gif_info_overlay, "field 'mGifInfoOverlay'");
        target.mCenterProgressView = Utils.findRequiredView(source, R.id.center_progress_view, "field 'mCenterProgressView'");
        target.mCenterProgressText = Utils.findRequiredViewAsType(source, R.id.center_progress_text, "field 'mCenterProgressText'", TextView.class);
        target.mCenterProgressCancelButton = Utils.findRequiredViewAsType(source, R.id.btn_center_progress_cancel, "field 'mCenterProgressCancelButton'", Button.class);
        target.mTopProgressView = Utils.findRequiredView(source, R.id.top_progress_view, "field 'mTopProgressView'");
        target.mTopProgressText = Utils.findRequiredViewAsType(source, R.id.top_progress_text, "field 'mTopProgressText'", TextView.class);
        target.mTopProgressCancelButton = Utils.findRequiredViewAsType(source, R.id.btn_top_progress_cancel, "field 'mTopProgressCancelButton'", Button.class);
        target.mGifInfoFilename = Utils.findRequiredViewAsType(source, R.id.gif_info_filename, "field 'mGifInfoFilename'", TextView.class);
        target.mGifInfoFileSize = Utils.findRequiredViewAsType(source, R.id.gif_info_file_size, "field 'mGifInfoFileSize'", TextView.class);
        target.mGifInfoResolution = Utils.findRequiredViewAsType(source, R.id.gif_info_resolution, "field 'mGifInfoResolution'", TextView.class);
        target.mGifInfoDuration = Utils.findRequiredViewAsType(source, R.id.gif_info_duration, "field 'mGifInfoDuration'", TextView.class);
        target.mGifInfoFramesCount = Utils.findRequiredViewAsType(source, R.id.gif_info_frames_count, "field 'mGifInfoFramesCount'", TextView.class);
        target.mConvertBtn = Utils.findRequiredViewAsType(source, R.id.btn_convert, "field 'mConvertBtn'", Button.class);
        target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'mShareBtn'", Button.class);
        target.mEditBtn = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'mEditBtn'", Button.class);

        // Bound with the rest; any field added to this list needs a matching null in unbind.
        target.providerIcon = Utils.findRequiredViewAsType(source, R.id.provider_icon, "field 'providerIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ElvoLiaFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first; the check above then rejects any later unbind call.
        this.target = null;

        // Drops the fragment's references to every bound view, in the same order they were bound.
        target.mGifView = null;
        target.mGifInfoOverlay = null;
        target.mCenterProgressView = null;
        target.mCenterProgressText = null;
        target.mCenterProgressCancelButton = null;
        target.mTopProgressView = null;
        target.mTopProgressText = null;
        target.mTopProgressCancelButton = null;
        target.mGifInfoFilename = null;
        target.mGifInfoFileSize = null;
        target.mGifInfoResolution = null;
        target.mGifInfoDuration = null;
        target.mGifInfoFramesCount = null;
        target.mConvertBtn = null;
        target.mShareBtn = null;
        target.mEditBtn = null;
        target.providerIcon = null;
    }
}

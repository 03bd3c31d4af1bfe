package com.dalvavel.giftovideo.ui.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavel.giftovideo.R;

import pl.droidsonroids.gif.GifImageView;

public class ElvoLiaFragment_ViewBinding implements Unbinder {

    /**
     * Every field is assigned inside this constructor, so the fragment must not touch these views
     * before the binding is created.
     */
    public ElvoLiaFragment_ViewBinding(ElvoLiaFragment target, View source) {
        target.mGifView = Utils.b(source, R.id.gif_view, "field 'mGifView'", GifImageView.class);
        // Overlay and progress layouts are bound as plain View because only their visibility is
        // needed. findRequiredView throws when the id is missing from the layout.
        target.mGifInfoOverlay = Utils.findRequiredView(source, R.id.gif_info_overlay, "field 'mGifInfoOverlay'");
        target.mCenterProgressView = Utils.findRequiredView(source, R.id.center_progress_layout, "field 'mCenterProgressView'");
        target.mCenterProgressText = Utils.b(source, R.id.center_progress_text, "field 'mCenterProgressText'", TextView.class);
        target.mCenterProgressCancelButton = Utils.b(source, R.id.center_progress_cancel_button, "field 'mCenterProgressCancelButton'", Button.class);
        target.mTopProgressView = Utils.findRequiredView(source, R.id.top_progress_layout, "field 'mTopProgressView'");
        target.mTopProgressText = Utils.b(source, R.id.top_progress_text, "field 'mTopProgressText'", TextView.class);
        target.mTopProgressCancelButton = Utils.b(source, R.id.top_progress_cancel_button, "field 'mTopProgressCancelButton'", Button.class);
        target.mGifInfoFilename = Utils.b(source, R.id.gif_info_filename, "field 'mGifInfoFilename'", TextView.class);
        target.mGifInfoFileSize = Utils.b(source, R.id.gif_info_file_size, "field 'mGifInfoFileSize'", TextView.class);
        target.mGifInfoResolution = Utils.b(source, R.id.gif_info_resolution, "field 'mGifInfoResolution'", TextView.class);
        target.mGifInfoDuration = Utils.b(source, R.id.gif_info_duration, "field 'mGifInfoDuration'", TextView.class);
        target.mGifInfoFramesCount = Utils.b(source, R.id.gif_info_frames_count, "field 'mGifInfoFramesCount'", TextView.class);
        target.mConvertBtn = Utils.b(source, R.id.convert_btn, "field 'mConvertBtn'", Button.class);
        target.mShareBtn = Utils.b(source, R.id.share_btn, "field 'mShareBtn'", Button.class);
        target.mEditBtn = Utils.b(source, R.id.edit_btn, "field 'mEditBtn'", Button.class);

        // Bound after the other fields; it is still required to be present in the inflated layout.
        target.providerIcon = Utils.b(source, R.id.provider_icon, "field 'providerIcon'", ImageView.class);
    }
}

/*
 * Filters conversion callbacks by GIF path. Only those whose request path equals the path in the
 * activity's current conversionParams reach the screen, so progress from another GIF's conversion
 * is dropped.
 */
package com.dalvavel.giftovideo.ui;

import com.dalvavel.giftovideo.App;
import com.dalvavel.giftovideo.ConvertRequest;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.converter.ConvertListener;

/** Shows the progress of the screen's own GIF's conversion, then the screen's idle state. */
class ConvertProgressListener implements ConvertListener {

    private final ElvoLiaActivity activity;

    ConvertProgressListener(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    private boolean isShown(ConvertRequest request) {
        // While conversionParams is null, no GIF is set up on the screen, so no request counts as
        // shown.
        return activity.conversionParams != null && activity.conversionParams.gifPath.equals(request.gifPath);
    }

    @Override
    public void onConvertProgress(ConvertRequest request, int progress) {
        if (isShown(request)) {
            activity.showConversionProgress(progress);
        }
    }

    @Override
    public void onConvertFinished(ConvertRequest request, boolean success) {
        if (!isShown(request)) {
            return;
        }
        // The screen returns to idle on success and on failure alike; only a failure adds the
        // error message.
        activity.setViewState(ElvoLiaActivity.ViewState.IDLE);
        if (!success) {
            App.getInstance().getMessageManager().show(activity, activity.getString(R.string.error_convert_msg), false);
        }
    }
}

/*
 * Touch listener that toggles the fragment's info overlay: visible on press, gone on release or
 * cancel.
 */
package com.dalvavel.giftovideo.ui.detail;

import android.view.MotionEvent;
import android.view.View;

public final class ElvoLiaTouchListener implements View.OnTouchListener {
    public final ElvoLiaFragment fragment;

    public ElvoLiaTouchListener(ElvoLiaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ElvoLiaFragment.Callback NO_OP_CALLBACK = ElvoLiaFragment.NO_OP_CALLBACK;
        // Shows the info overlay while the finger is down.
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            fragment.mGifInfoOverlay.setVisibility(View.VISIBLE);
        } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            fragment.mGifInfoOverlay.setVisibility(View.GONE);
        }
        // Returning true consumes every event, so the view keeps receiving each gesture's later
        // events and its own onTouchEvent is skipped.
        return true;
    }
}

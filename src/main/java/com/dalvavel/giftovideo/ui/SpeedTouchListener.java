package com.dalvavel.giftovideo.ui;

import android.view.MotionEvent;
import android.view.View;

/** Keeps a drag on the speed bar from moving the settings drawer that holds it. */
class SpeedTouchListener implements View.OnTouchListener {

    private final ElvoLiaActivity activity;

    SpeedTouchListener(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.drawerLayout.requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
                && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
        return false;
    }
}

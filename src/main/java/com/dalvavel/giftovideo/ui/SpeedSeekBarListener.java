package com.dalvavel.giftovideo.ui;

import android.widget.SeekBar;

/**
 * The speed bar: steps of 0.1x from 0.5x. The chosen speed plays at once and is kept for the next
 * conversion and the next start.
 */
class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final ElvoLiaActivity activity;

    SpeedSeekBarListener(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.speed = 0.5f + progress * 0.1f;
        activity.speedValueView.setText(String.format("%.1fx", activity.speed));
        if (activity.gifDrawable != null) {
            activity.gifDrawable.setSpeed(activity.speed);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.preferences.edit().putFloat("speed", activity.speed).apply();
        activity.updateConversionParams();
    }
}

package com.dalvavel.giftovideo.ui;

import android.widget.CompoundButton;

/** Keeps the resolution choice for the next conversion and the next start. */
class ResolutionCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final ElvoLiaActivity activity;

    ResolutionCheckListener(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.preferences.edit().putBoolean("use_gif_resolution", isChecked).apply();
        activity.updateConversionParams();
    }
}

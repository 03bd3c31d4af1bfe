package com.dalvavel.giftovideo.ui;

import android.view.View;
import android.widget.AdapterView;

/** Keeps the chosen scale type, by position, for the next conversion and the next start. */
class ScaleSelectedListener implements AdapterView.OnItemSelectedListener {

    private final ElvoLiaActivity activity;

    ScaleSelectedListener(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.preferences.edit().putInt("scale_type", position).apply();
        activity.updateConversionParams();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

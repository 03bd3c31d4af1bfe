package com.dalvavel.giftovideo.ui;

import android.view.View;
import android.widget.AdapterView;

/** Keeps the chosen video format, by name, for the next conversion and the next start. */
class CodecSelectedListener implements AdapterView.OnItemSelectedListener {

    private final ElvoLiaActivity activity;

    CodecSelectedListener(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.preferences.edit().putString("video_codec", activity.codecs[position].name).apply();
        activity.updateConversionParams();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

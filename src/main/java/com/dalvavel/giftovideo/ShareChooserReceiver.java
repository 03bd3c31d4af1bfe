/*
 * Handles the share chooser's callback broadcast: after the base handling, reads the chosen app's
 * package and two boolean extras.
 */
package com.dalvavel.giftovideo;

import app.appstate.BaseReceiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ShareChooserReceiver extends BaseReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        ComponentName target = intent.getParcelableExtra(
                Intent.EXTRA_CHOSEN_COMPONENT);

        // Stays null when the broadcast carries no chosen component.
        String packageName = null;
        if (target != null) {
            packageName = target.getPackageName();
        }

        // Missing extras fall back to different defaults: "is_gif" to false, "is_convert" to true.
        boolean gif = intent.getBooleanExtra("is_gif", false);
        boolean mp4 = intent.getBooleanExtra("is_convert", true);

    }
}

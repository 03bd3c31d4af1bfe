/*
 * Cancelling the rationale dialog on the other activity cancels its pending permission request, so
 * that request ends without the system permission prompt appearing.
 */
package com.dalvavel.giftovideo.ui;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

/** The rationale dismissed: nothing is downloaded. */
class RationaleNegativeListener implements DialogInterface.OnCancelListener {

    private final PermissionRequest rationale;

    RationaleNegativeListener(ElvoLiaActivity activity, PermissionRequest rationale) {
        this.rationale = rationale;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        rationale.cancel();
    }
}

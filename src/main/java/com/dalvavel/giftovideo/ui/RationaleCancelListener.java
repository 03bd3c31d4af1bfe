/*
 * Cancelling the rationale dialog on the grid screen cancels the pending permission request, so
 * the request ends without the system permission prompt being shown.
 */
package com.dalvavel.giftovideo.ui;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

/** The rationale dismissed: the permission stays denied. */
class RationaleCancelListener implements DialogInterface.OnCancelListener {

    private final PermissionRequest rationale;

    RationaleCancelListener(GifGridActivity activity, PermissionRequest rationale) {
        this.rationale = rationale;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        rationale.cancel();
    }
}

/*
 * Any click on the rationale dialog makes the pending permission request proceed to the system
 * prompt; which button was pressed is not looked at.
 */
package com.dalvavel.giftovideo.ui;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

/** The rationale's OK: asks for the permission. */
class RationaleOkListener implements DialogInterface.OnClickListener {

    private final PermissionRequest rationale;

    RationaleOkListener(GifGridActivity activity, PermissionRequest rationale) {
        this.rationale = rationale;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rationale.proceed();
    }
}

/*
 * Turns a cancelled dialog into a follow-up dialog: the stored detail fragment shows its
 * permission-denied dialog whenever the listened dialog is cancelled.
 */
package elvolia;

import android.content.DialogInterface;

import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ElvoLiaFragment fragment;

    public CancelListener(ElvoLiaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.fragment.showPermissionDeniedDialog();
    }
}

/*
 * Closes the stored detail fragment when the listened dialog is dismissed, so any dismissal of
 * that dialog also ends the screen.
 */
package elvolia;

import android.content.DialogInterface;

import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment;

public final class CloseDismissListener implements DialogInterface.OnDismissListener {
    public final ElvoLiaFragment fragment;

    public CloseDismissListener(ElvoLiaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.fragment.close();
    }
}

/*
 * Dialog dismiss handler that switches on an integer kind: kind 0 closes the detail fragment held
 * as owner, and every other kind does nothing.
 */
package elvolia;

import android.content.DialogInterface;

import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object owner;

    public DialogDismissListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int kind = this.kind;
        Object owner = this.owner;
        // Kind 0 belongs to the GIF detail screen.
        switch (kind) {
            case 0: {
                // A kind-0 listener built with any other owner type fails here with
                // ClassCastException.
                ElvoLiaFragment fragment = (ElvoLiaFragment) owner;
                fragment.close();
                return;
            }
        }
    }
}

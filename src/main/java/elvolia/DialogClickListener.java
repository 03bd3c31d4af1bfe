package elvolia;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import common.AppSettingsKt;

import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    /**
     * owner's type must match kind: a ElvoLiaFragment for 0. A mismatch throws
     * ClassCastException on click.
     */
    public DialogClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object owner = this.owner;
        // Kind 0 belongs to the GIF detail screen.
        switch (kind) {
            case 0: {
                Fragment f = (ElvoLiaFragment) owner;
                // Fails if the fragment is not attached, since requireContext throws then. The
                // pressed button is ignored.
                AppSettingsKt.openAppSettings(f.requireContext());
                return;
            }
        }
    }
}

/*
 * Click handler that asks the detail fragment again for its PERMISSIONS using request code 1, so
 * the fragment's permission result arrives with that code.
 */
package elvolia;

import android.content.DialogInterface;

import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final ElvoLiaFragment fragment;
    public final int requestCode;

    public PermissionClickListener(ElvoLiaFragment fragment) {
        this.fragment = fragment;
        this.requestCode = 1;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.requestPermissions(ElvoLiaFragment.PERMISSIONS, this.requestCode);
    }
}

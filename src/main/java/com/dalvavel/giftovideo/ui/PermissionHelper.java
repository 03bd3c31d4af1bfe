/*
 * Gates a GIF download on the storage permission. If the permission is held, the download starts
 * at once. If a rationale is wanted, it goes to the activity with a request object. Otherwise the
 * system dialog opens, and its answer must be forwarded to onRequestPermissionsResult. Refusing
 * either the rationale or the dialog closes the activity.
 */
package com.dalvavel.giftovideo.ui;

import android.Manifest;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Downloads a GIF only with the permission to save it: before Android 10 that is the storage
 * permission; from Android 10 on the app saves into its folder in Downloads without one.
 */
final class PermissionHelper {

    /**
     * Using 2 keeps this apart from the local scan's code 1, so each result handler reacts only to
     * its own request.
     */
    private static final int REQUEST_STARTDOWNLOAD = 2;

    /**
     * From Android 10 the array is empty, and hasSelfPermissions then finds nothing missing.
     * startDownloadWithPermissionCheck therefore goes straight to startDownload, and no dialog
     * opens.
     */
    private static final String[] PERMISSION_STARTDOWNLOAD =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    : new String[0];

    private PermissionHelper() {
    }

    static void startDownloadWithPermissionCheck(ElvoLiaActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTDOWNLOAD)) {
            target.startDownload();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTDOWNLOAD)) {
            target.showRationale(new StartDownloadRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTDOWNLOAD, REQUEST_STARTDOWNLOAD);
        }
    }

    static void onRequestPermissionsResult(ElvoLiaActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_STARTDOWNLOAD) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.startDownload();
            } else {
                // A refusal ends the screen; the download is not asked for again.
                target.closeActivity();
            }
        }
    }

    private static final class StartDownloadRequest implements PermissionRequest {

        /**
         * Weak so that a pending rationale does not keep a finished activity alive; a cleared
         * reference turns both answers into no-ops.
         */
        private final WeakReference<ElvoLiaActivity> weakTarget;

        private StartDownloadRequest(ElvoLiaActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ElvoLiaActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTDOWNLOAD, REQUEST_STARTDOWNLOAD);
            }
        }

        @Override
        public void cancel() {
            ElvoLiaActivity target = weakTarget.get();
            if (target != null) {
                target.closeActivity();
            }
        }
    }
}

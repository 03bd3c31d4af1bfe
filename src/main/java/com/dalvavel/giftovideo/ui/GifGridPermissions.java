/*
 * Runs the permission flow before local GIFs are scanned. If the read permission is held, the scan
 * starts at once. If the system wants a rationale, the activity shows one and the user's answer
 * comes back through a request object. Otherwise the system dialog opens and its answer arrives in
 * onRequestPermissionsResult, which the activity has to forward here. A refused dialog and a
 * cancelled rationale both end in onPermissionDenied.
 */
package com.dalvavel.giftovideo.ui;

import android.Manifest;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Reads the device's GIFs only with the permission to: asks for it, shows the rationale where the
 * system wants one, and scans once it is granted.
 */
final class GifGridPermissions {

    /**
     * The result handler reacts only to this code and ignores any other, so it must differ from
     * the codes of other requests the activity makes.
     */
    private static final int REQUEST_STARTLOCALSCAN = 1;

    /**
     * From Android 13 (TIRAMISU), reading images needs READ_MEDIA_IMAGES; before that,
     * READ_EXTERNAL_STORAGE. The choice is made once, when the class loads.
     */
    private static final String[] PERMISSION_STARTLOCALSCAN = {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.READ_EXTERNAL_STORAGE};

    private GifGridPermissions() {
    }

    static void requestPermission(GifGridActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCALSCAN)) {
            target.startLocalScan();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCALSCAN)) {
            target.showRationale(new StartLocalScanRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCALSCAN, REQUEST_STARTLOCALSCAN);
        }
    }

    static void onRequestPermissionsResult(GifGridActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_STARTLOCALSCAN) {
            // verifyPermissions needs every entry granted, and it treats an empty result array, as
            // when the dialog is interrupted, as denied.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.startLocalScan();
            } else {
                target.onPermissionDenied();
            }
        }
    }

    private static final class StartLocalScanRequest implements PermissionRequest {

        /**
         * Held weakly so that a rationale dialog outliving the activity does not keep it alive;
         * once the activity is gone, proceed and cancel do nothing.
         */
        private final WeakReference<GifGridActivity> weakTarget;

        private StartLocalScanRequest(GifGridActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            GifGridActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCALSCAN, REQUEST_STARTLOCALSCAN);
            }
        }

        @Override
        public void cancel() {
            GifGridActivity target = weakTarget.get();
            if (target != null) {
                target.onPermissionDenied();
            }
        }
    }
}

/*
 * Runs one of two fragment actions, reloading the first page or starting a media scan, only once
 * the media read permission is held. The request code records which action is waiting, and the
 * same code links the rationale dialog, the system request and onRequestPermissionsResult. A
 * denial on any path ends in the fragment's denied dialog.
 */
package com.dalvavel.giftovideo.ui.grid;

import android.Manifest;
import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Reads the device's GIFs only with the permission to: asks for it, shows the rationale where the
 * system wants one, and explains a denial with a way to the app's settings.
 */
final class LocalMediaPermissions {

    private static final int REQUEST_RELOADFIRSTPAGE = 3;
    private static final int REQUEST_STARTMEDIASCAN = 4;

    /**
     * From Android 13 the app asks for READ_MEDIA_IMAGES, and before that for
     * READ_EXTERNAL_STORAGE; the array holds exactly one permission.
     */
    private static final String[] PERMISSIONS = {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.READ_EXTERNAL_STORAGE};

    private LocalMediaPermissions() {
    }

    static void reloadFirstPageWithPermissionCheck(GifGridFragment target) {
        withPermission(target, REQUEST_RELOADFIRSTPAGE);
    }

    static void startMediaScanWithPermissionCheck(GifGridFragment target) {
        withPermission(target, REQUEST_STARTMEDIASCAN);
    }

    static void onRequestPermissionsResult(GifGridFragment target, int requestCode, int[] grantResults) {
        // Results for other request codes belong to other requests and are ignored.
        if (requestCode != REQUEST_RELOADFIRSTPAGE && requestCode != REQUEST_STARTMEDIASCAN) {
            return;
        }
        // Succeeds only when every requested permission was granted; otherwise the denied dialog
        // explains why and offers the way to settings.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            run(target, requestCode);
        } else {
            target.showPermissionDeniedDialog();
        }
    }

    private static void withPermission(GifGridFragment target, int requestCode) {
        // Already granted: the action runs at once. If the system wants a rationale, the dialog
        // comes first and the fragment gets a Request to proceed with or cancel. Otherwise the
        // system prompt opens directly.
        if (PermissionUtils.hasSelfPermissions(target.requireContext(), PERMISSIONS)) {
            run(target, requestCode);
        } else if (target.shouldShowRequestPermissionRationale(PERMISSIONS[0])) {
            target.showRationaleDialog(new Request(target, requestCode));
        } else {
            target.requestPermissions(PERMISSIONS, requestCode);
        }
    }

    private static void run(GifGridFragment target, int requestCode) {
        // Only the two known codes reach here, so any code other than the reload code starts the
        // scan.
        if (requestCode == REQUEST_RELOADFIRSTPAGE) {
            target.reloadFirstPage();
        } else {
            target.startMediaScan();
        }
    }

    private static final class Request implements PermissionRequest {

        /**
         * Held weakly so the open rationale dialog does not keep a destroyed fragment alive; once
         * it is collected, proceed and cancel do nothing.
         */
        private final WeakReference<GifGridFragment> weakTarget;
        private final int requestCode;

        private Request(GifGridFragment target, int requestCode) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            GifGridFragment target = weakTarget.get();
            if (target != null) {
                target.requestPermissions(PERMISSIONS, requestCode);
            }
        }

        @Override
        public void cancel() {
            GifGridFragment target = weakTarget.get();
            if (target != null) {
                target.showPermissionDeniedDialog();
            }
        }
    }
}

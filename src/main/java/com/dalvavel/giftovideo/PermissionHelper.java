package com.dalvavel.giftovideo;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import permissions.dispatcher.PermissionUtils;

/**
 * Runtime permission checks of the older screens, and the main-thread handler their delayed work
 * is posted on.
 */
public class PermissionHelper {

    private final Handler handler;

    public PermissionHelper(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Whether every result of a permission request is a grant; an empty result is not. */
    public static boolean allGranted(int[] grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return app.permissions.PermissionUtils.INSTANCE.hasPermissions(context, permissions);
    }

    /** Whether the system asks to explain any of the permissions before requesting them again. */
    public static boolean shouldShowRationale(Fragment fragment, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(fragment, permissions);
    }
}

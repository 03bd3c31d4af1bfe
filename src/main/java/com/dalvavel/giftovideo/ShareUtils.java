package com.dalvavel.giftovideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ShareUtils {

    /** Told the content uri that other apps may read the file through. */
    public interface UriCallback {
        void onUriReady(Uri uri);
    }

    private static final String AUTHORITY = "com.dalvavel.giftovideo.fileprovider";

    private ShareUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the callback the app's content uri for the file at path. */
    public static void requestUri(Activity activity, String path, UriCallback callback) {
        callback.onUriReady(FileProvider.getUriForFile(activity, AUTHORITY, new File(path)));
    }
}

package com.dalvavel.giftovideo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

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

    /**
     * Hands the callback a content uri for the file at path: its media store entry's, as the app
     * shares saved media, or the app's own file provider's for a file the media store lacks.
     */
    public static void requestUri(Activity activity, String path, UriCallback callback) {
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = activity.getContentResolver().query(files,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                callback.onUriReady(ContentUris.withAppendedId(files, cursor.getLong(0)));
                return;
            }
        }
        callback.onUriReady(FileProvider.getUriForFile(activity, AUTHORITY, new File(path)));
    }
}

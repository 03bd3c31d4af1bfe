/*
 * Wraps a file id and a filesystem path as an Item, turning the path into a file-scheme URL and
 * giving no thumbnail. It round-trips through a Parcel by writing the id and then the path, and
 * reading them back in that same order.
 */
package com.dalvavel.giftovideo.remote;

import android.content.ContentResolver;
import android.os.Parcel;
import android.os.Parcelable;

public class LocalItem implements Item {

    private long fileId;
    private String path;

    public LocalItem(long fileId, String path) {
        this.fileId = fileId;
        this.path = path;
    }

    public long getFileId() {
        return fileId;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getUrl() {
        return ContentResolver.SCHEME_FILE + "://" + path;
    }

    @Override
    public String getThumbnailUrl() {
        return null;
    }



    //    region Parcelable

    protected LocalItem(Parcel in) {
        // Reads must keep the order used in writeToParcel, the long first and then the string.
        fileId = in.readLong();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fileId);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocalItem> CREATOR = new Parcelable.Creator<LocalItem>() {
        @Override
        public LocalItem createFromParcel(Parcel in) {
            return new LocalItem(in);
        }

        @Override
        public LocalItem[] newArray(int size) {
            return new LocalItem[size];
        }
    };
//    endregion
}

/*
 * Holds a device GIF's media id and file path and carries them across an Intent as a Parcelable.
 * The parcel holds the id and then the path, and the parcel constructor reads them back in that
 * same order.
 */
package com.dalvavel.giftovideo.data;

import android.os.Parcel;

import java.io.File;

/**
 * A GIF on the device, by its media store id and its file's path.
 */
public class LocalGifItem implements GifItem {

    private final long id;
    private final String path;

    public LocalGifItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getThumbnailUri() {
        // Gives a file URI, for example "/sdcard/a.gif" becomes "file:/sdcard/a.gif".
        return new File(path).toURI().toString();
    }

    /**
     * Reads must stay in writeToParcel's order.
     */
    protected LocalGifItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalGifItem> CREATOR = new Creator<LocalGifItem>() {
        @Override
        public LocalGifItem createFromParcel(Parcel in) {
            return new LocalGifItem(in);
        }

        @Override
        public LocalGifItem[] newArray(int size) {
            return new LocalGifItem[size];
        }
    };
}

/*
 * Carries an online GIF between screens and across recreation as a Parcel. The Parcel constructor
 * reads the four strings back in the order writeToParcel writes them, and the platform rebuilds
 * the object through CREATOR. getThumbnailUri falls back to the GIF's own address when there is no
 * preview.
 */
package com.dalvavel.giftovideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavel.giftovideo.data.GifItem;

/**
 * A GIF of an online source that is downloaded before it opens: its title, the address of the GIF
 * and of its preview.
 */
public class DownloadItem implements GifItem {

    public final String id;
    public final String title;
    public final String url;
    public final String thumbnailUrl;

    public DownloadItem(String id, String title, String url, String thumbnailUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public String getThumbnailUri() {
        // A null thumbnailUrl makes the full GIF serve as its own preview; if url is null too, the
        // result is null.
        return thumbnailUrl != null ? thumbnailUrl : url;
    }

    protected DownloadItem(Parcel in) {
        // The order must match writeToParcel (id, title, url, thumbnailUrl); since all four are
        // strings, a mismatch would swap fields without any error.
        id = in.readString();
        title = in.readString();
        url = in.readString();
        thumbnailUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            return new DownloadItem(in);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };
}

/*
 * Contract for a parcelable media entry that exposes a URL and a thumbnail URL.
 */
package com.dalvavel.giftovideo.remote;

import android.os.Parcelable;

public interface Item extends Parcelable {

    String getUrl();

    String getThumbnailUrl();
}

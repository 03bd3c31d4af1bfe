package com.dalvavel.giftovideo.data;

import android.os.Parcelable;

/**
 * One cell of the older GIF grid; it travels to the detail screen in an Intent.
 */
public interface GifItem extends Parcelable {

    /** What the cell shows: a file or web address that the image loader takes. */
    String getThumbnailUri();
}

package com.dalvavel.giftovideo.ui;

import com.dalvavel.giftovideo.R;

/**
 * The older grid's sources, one tab each in this order.
 */
enum GifMode {
    LOCAL(R.string.tab_local, "local"),
    REDDIT(R.string.tab_reddit, "reddit"),
    GIPHY(R.string.tab_giphy, "giphy"),
    TENOR(R.string.tab_tenor, "tenor");

    private final int titleRes;
    private final String originName;

    GifMode(int titleRes, String originName) {
        this.titleRes = titleRes;
        this.originName = originName;
    }

    int getTitleRes() {
        return titleRes;
    }

    /** The name that analytics gives the place a GIF was opened from. */
    String getOriginName() {
        return originName;
    }
}

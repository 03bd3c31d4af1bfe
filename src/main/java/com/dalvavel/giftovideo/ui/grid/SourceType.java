package com.dalvavel.giftovideo.ui.grid;

import com.dalvavel.giftovideo.R;

/**
 * The older grid fragment's sources, one tab each in this order.
 */
public enum SourceType {
    LOCAL(R.string.tab_local),
    REDDIT(R.string.tab_reddit),
    GIPHY(R.string.tab_giphy),
    TENOR(R.string.tab_tenor);

    private final int titleRes;

    SourceType(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}

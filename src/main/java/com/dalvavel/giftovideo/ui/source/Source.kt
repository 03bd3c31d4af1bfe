package com.dalvavel.giftovideo.ui.source

import androidx.annotation.StringRes
import com.dalvavel.giftovideo.R

/**
 * The tabs of the older home screen, in the order they are shown; [tag] names each tab's
 * fragment.
 */
enum class Source(@StringRes val textResId: Int, val tag: String) {
    LOCAL(R.string.tab_local, "local"),
    GIPHY(R.string.tab_giphy, "giphy"),
    TENOR(R.string.tab_tenor, "tenor"),
    REDDIT(R.string.tab_reddit, "reddit"),
}

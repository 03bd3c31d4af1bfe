package com.dalvavel.giftovideo.ui.grid;

/**
 * What the grid's state holder drives: the source shown, its search and the items chosen.
 */
interface OnSearchListener extends GifGridAdapter.GridListener {

    /** The source to load, with the query it had. */
    void onSourceSelected(SourceType source, String query);

    /** The views to show for the source, with the query it had. */
    void onSourceUpdated(SourceType source, String query);

    /** A new query for the source shown. */
    void onSearch(String query);

    void setPremiumVisible(boolean visible);
}

package com.dalvavel.giftovideo;

/**
 * A paged list of GIFs for the older grid fragment; pages are numbered from 1.
 */
public interface GifSource {

    /** Forgets the pages loaded so far and drops a load still under way. */
    void reset();

    /**
     * Starts loading the page unless a load is under way or the list has ended.
     *
     * @return true if the load was started
     */
    boolean load(int page, ItemsCallback callback);
}

package com.dalvavel.giftovideo;

import java.util.List;

/** Told a loaded page's items, on the main thread. */
public interface ItemsCallback {

    void onItemsLoaded(List<Item> items);
}

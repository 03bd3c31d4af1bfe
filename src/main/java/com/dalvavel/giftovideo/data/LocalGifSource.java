/*
 * Lists the device's GIFs from the media database on page 1 only, which ends GifSource's paging
 * after one page.
 */
package com.dalvavel.giftovideo.data;

import android.os.Handler;

import com.dalvavel.giftovideo.MediaDatabase;
import com.dalvavel.giftovideo.MediaRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The GIFs on the device, all on the first page.
 */
public class LocalGifSource extends GifSource {

    private final MediaDatabase gifStore;

    public LocalGifSource(MediaDatabase gifStore, Handler bgHandler, Handler uiHandler) {
        super(bgHandler, uiHandler);
        this.gifStore = gifStore;
    }

    @Override
    protected List<GifItem> loadPage(int page) {
        // Page 2 and later come back empty, which marks the list as ended.
        if (page != 1) {
            return Collections.emptyList();
        }
        List<GifItem> items = new ArrayList<>();
        for (MediaRecord record : gifStore.getRecords("image/gif")) {
            // Records without a file path are left out of the grid.
            if (record.path != null) {
                items.add(new LocalGifItem(record.id, record.path));
            }
        }
        return items;
    }
}

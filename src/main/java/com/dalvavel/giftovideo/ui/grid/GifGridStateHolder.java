package com.dalvavel.giftovideo.ui.grid;

import com.dalvavel.giftovideo.Item;
import com.dalvavel.giftovideo.local.LocalItem;
import com.dalvavel.giftovideo.remote.RemoteGif;
import com.dalvavel.giftovideo.ui.SavedState;
import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * The grid's state apart from its views: the source shown and each source's query. The bound view
 * is told each change; the state outlives a view and comes back after a restart.
 */
public class GifGridStateHolder {

    private final PremiumHelper premiumHelper;

    private OnSearchListener view;
    private SourceType sourceType = SourceType.LOCAL;
    private String[] queries = new String[SourceType.values().length];

    public GifGridStateHolder(PremiumHelper premiumHelper) {
        this.premiumHelper = premiumHelper;
    }

    /** Binds the view and shows it the state, the saved one if given. */
    void bind(OnSearchListener view, SavedState savedState) {
        this.view = view;
        if (savedState instanceof GifGridSavedState) {
            sourceType = ((GifGridSavedState) savedState).sourceType;
            queries = ((GifGridSavedState) savedState).queries.clone();
        }
        view.setPremiumVisible(!premiumHelper.hasActivePurchase());
        view.onSourceUpdated(sourceType, query());
        view.onSourceSelected(sourceType, query());
    }

    void unbind() {
        view = null;
    }

    SavedState saveState() {
        return new GifGridSavedState(sourceType, queries.clone());
    }

    SourceType getSourceType() {
        return sourceType;
    }

    /** Shows the source at the tab position, unless it is shown already. */
    void selectSource(int position) {
        SourceType source = SourceType.values()[position];
        if (source == sourceType) {
            return;
        }
        sourceType = source;
        if (view != null) {
            view.onSourceUpdated(sourceType, query());
            view.onSourceSelected(sourceType, query());
        }
    }

    void setQuery(String query) {
        queries[sourceType.ordinal()] = query;
        if (view != null) {
            view.onSearch(query);
        }
    }

    /** Opens the item: a GIF on the device by its file, an online one by its address. */
    void selectItem(Item item) {
        if (view == null) {
            return;
        }
        if (item instanceof LocalItem) {
            view.onItemAction(item, ((LocalItem) item).getPath());
        } else if (item instanceof RemoteGif) {
            view.onItemAction(item, ((RemoteGif) item).getUrl());
        }
    }

    private String query() {
        String query = queries[sourceType.ordinal()];
        return query != null ? query : "";
    }
}

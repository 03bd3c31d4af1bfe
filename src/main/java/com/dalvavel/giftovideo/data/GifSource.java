package com.dalvavel.giftovideo.data;

import android.os.Handler;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * A paged list of GIFs for the older grid. Pages are numbered from 1 and load one at a time on the
 * background handler; each result comes back on the UI handler. A page that comes back empty ends
 * the list until {@link #reset()}, which also drops the result of a load still under way.
 */
public abstract class GifSource {

    public interface Callback {
        void onPageLoaded(int page, List<GifItem> items);
    }

    private final Handler bgHandler;
    private final Handler uiHandler;

    private int generation;
    private boolean loading;
    private boolean ended;

    protected GifSource(Handler bgHandler, Handler uiHandler) {
        this.bgHandler = bgHandler;
        this.uiHandler = uiHandler;
    }

    /**
     * Starts loading the page unless one is loading or the list has ended.
     *
     * @return true if the load was started
     */
    public boolean load(final int page, final Callback callback) {
        if (loading || ended) {
            return false;
        }
        loading = true;
        final int loadGeneration = generation;
        bgHandler.post(() -> {
            List<GifItem> loaded;
            try {
                loaded = loadPage(page);
            } catch (Exception e) {
                Timber.e(e);
                loaded = Collections.emptyList();
            }
            final List<GifItem> items = loaded;
            uiHandler.post(() -> {
                if (loadGeneration != generation) {
                    return;
                }
                loading = false;
                ended = items.isEmpty();
                callback.onPageLoaded(page, items);
            });
        });
        return true;
    }

    public void reset() {
        generation++;
        loading = false;
        ended = false;
        bgHandler.post(this::onReset);
    }

    /** Loads the page; runs on the background handler. */
    protected abstract List<GifItem> loadPage(int page) throws Exception;

    /** Forgets what earlier loads kept; runs on the background handler before the next load. */
    protected void onReset() {
    }
}

/*
 * Runnable that carries untyped arguments and an integer kind, and casts them when it runs. Kind 0
 * records the loaded GIF as the presenter's gifSource and clears the path text when no remote
 * title exists. It then gives the drawable to the view, marks the download IDLE and refreshes the
 * buttons. Every other kind does nothing.
 */
package elvolia;

import android.text.TextUtils;

import app.appstate.GifFileInfo;

import com.dalvavel.giftovideo.ui.home.LocalItemModel;
import com.dalvavel.giftovideo.ui.home.RemoteItemModel;

import java.io.File;

import logging.Logger;

public final class PresenterRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object file;
    public final Object model;
    public final Object state;
    public final Object gifDrawable;

    /**
     * For kind 0 the arguments must be the presenter, a File, a LocalItemModel, a GifFileInfo and
     * a GifDrawable in that order, or run fails with ClassCastException.
     */
    public PresenterRunnable(Object owner, Object file, Object model, Object state, Object gifDrawable, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.file = file;
        this.model = model;
        this.state = state;
        this.gifDrawable = gifDrawable;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object gifDrawable = this.gifDrawable;
        Object state = this.state;
        Object model = this.model;
        Object file = this.file;
        Object owner = this.owner;
        // Kind 0 shows a loaded GIF in the detail presenter.
        switch (kind) {
            case 0: {
                ElvoLiaPresenter presenter = (ElvoLiaPresenter) owner;
                File gifFile = (File) file;
                LocalItemModel localItem = (LocalItemModel) model;
                GifFileInfo fileInfo = (GifFileInfo) state;
                pl.droidsonroids.gif.GifDrawable drawable = (pl.droidsonroids.gif.GifDrawable) gifDrawable;
                // gifSource is assigned inside the array initializer, so the debug line logs the
                // new source.
                Object[] args = {presenter.gifSource = new GifSource(gifFile.getPath(), localItem.getUri(), fileInfo), drawable};
                Logger.instance.debug("setGifPath: mUiState=%s, gifDrawable=%s", args);
                RemoteItemModel remoteItem = presenter.remoteItem;
                // With no remote item, or one whose title is empty, showFilePath gets null instead
                // of a path.
                if (remoteItem == null || TextUtils.isEmpty(remoteItem.getTitle())) {
                    presenter.detailView.showFilePath(null);
                }
                // The source is recorded before the view receives the GIF, and the buttons are
                // refreshed only after the state is back to IDLE.
                presenter.detailView.setGif(drawable, gifFile, fileInfo);
                presenter.downloadState = ElvoLiaPresenter.DownloadState.IDLE;
                presenter.detailView.updateButtons(presenter.buttonsState);
                return;
            }
        }
    }
}

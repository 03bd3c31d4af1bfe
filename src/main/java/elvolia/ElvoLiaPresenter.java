package elvolia;

import android.net.Uri;
import android.os.Handler;

import app.appstate.CacheDirProvider;
import app.appstate.GifFileInfo;
import app.appstate.GifProvider;

import com.dalvavel.giftovideo.codec.ConvertConfig;
import com.dalvavel.giftovideo.codec.ConvertInputData;
import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragmentData;
import com.dalvavel.giftovideo.ui.home.LocalItemModel;
import com.dalvavel.giftovideo.ui.home.RemoteItemModel;

import download.DownloadListener;
import download.DownloadRequest;
import download.DownloadSource;
import download.DownloadStatus;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

import logging.Logger;

import app.media.MediaStoreHelper;

import reporting.CrashlyticsLogger;

import app.task.TaskRunner;

public final class ElvoLiaPresenter {
    /**
     * No-op view. detailView starts with it, so presenter calls made before a real view attaches
     * do nothing and never hit null.
     */
    public static final DetailView EMPTY_VIEW = new DetailView() {
        @Override
        public final void close() {
        }

        @Override
        public final void setButtonsState(ElvoLiaButtonsState elvoLiaButtonsState) {
        }

        @Override
        public final void setGif(pl.droidsonroids.gif.d_2 gifDrawable, File file, GifFileInfo gifFileInfo) {
        }

        @Override
        public final void shareGif(Uri uri) {
        }

        @Override
        public final void showFilePath(String str) {
        }

        @Override
        public final void showLoading() {
        }

        @Override
        public final void showTitle(String str) {
        }

        @Override
        public final void startConvert(ConvertInputData.Gif gif, ConvertConfig convertConfig) {
        }

        @Override
        public final void updateButtons(ElvoLiaButtonsState elvoLiaButtonsState) {
        }
    };
    public final ElvoLiaButtonsState buttonsState;
    public final CacheDirProvider converter;
    public DownloadState downloadState;
    public final DownloadSource downloadManager;
    public final ScheduledExecutorService executor;
    public final Handler handler;
    public RemoteItemModel remoteItem;
    public final ElvoLiaFragmentArgs args;
    public final GifProvider gifProvider;
    public DetailView detailView = EMPTY_VIEW;
    /**
     * Completions for any URL other than remoteItem.originalGifUrl are ignored. remoteItem must be
     * set before a callback arrives, or the comparison throws.
     */
    public final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public final void onDownloadCompleted(DownloadRequest request, Uri mediaUri, String filename, DownloadStatus status) {
            if (ElvoLiaPresenter.this.remoteItem.originalGifUrl.equals(request.url)) {
                Object[] l = {request, mediaUri, status};
                Logger.instance.info("onDownloadCompleted: request=%s, mediaUri=%s, status=%s", l);
                // Success and an existing file are both handled as usable. The follow-up work runs
                // on the executor, not on the callback thread.
                if (DownloadStatus.SUCCESSFUL == status || DownloadStatus.FILE_ALREADY_EXISTS == status) {
                    LocalItemModel model = new LocalItemModel(-2L, mediaUri, filename, request.file.getPath(), null);
                    TaskRunner runner = new TaskRunner(14, ElvoLiaPresenter.this, model);
                    ElvoLiaPresenter.this.executor.submit(runner);
                } else {
                    // Any other status closes the screen.
                    ElvoLiaPresenter.this.detailView.close();
                }
            }
        }
    };
    public final CrashlyticsLogger analytics;
    public final MediaStoreHelper storage;
    public MediaRepository uiState;

    public ElvoLiaPresenter(ElvoLiaFragmentArgs elvoLiaFragmentArgs, DownloadSource downloadManager, CrashlyticsLogger crashlyticsLogger, ScheduledExecutorService scheduledExecutorService, Handler handler, CacheDirProvider converter, MediaStoreHelper mediaStoreHelper) {
        this.args = elvoLiaFragmentArgs;
        this.downloadManager = downloadManager;
        this.analytics = crashlyticsLogger;
        this.executor = scheduledExecutorService;
        this.handler = handler;
        this.converter = converter;
        this.storage = mediaStoreHelper;
        // Args must carry data, otherwise the calls below throw NullPointerException.
        ElvoLiaFragmentData data = elvoLiaFragmentArgs.getData();
        // Convert is shown when editing is unavailable or showEditAndConvert is set. For example,
        // edit unavailable gives convert true and edit false. This is computed once per presenter.
        this.buttonsState = new ElvoLiaButtonsState(!data.isEditAvailable() || data.getShowEditAndConvert(), data.isEditAvailable(), data.isShareAvailable());
        gifProvider = elvoLiaFragmentArgs.getData().getGifProvider();
    }

    public enum DownloadState {
        IDLE,
        DOWNLOADING
    }
}

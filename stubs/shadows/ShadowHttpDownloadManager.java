/*
 * Stand-in for the platform's DownloadManager under Robolectric, whose own shadow only records the
 * requests: a Robolectric shadow that really fetches each request's URL over HTTP into the
 * request's destination on a background thread. query() answers with each download's status,
 * reason, size, bytes so far, local uri and media type, as the download provider's columns do;
 * ACTION_DOWNLOAD_COMPLETE goes to the app when a download ends, and also when remove() stops one
 * before its end (its row is gone by then). The start command and the tests install it with
 * @Config(shadows = ShadowHttpDownloadManager.class).
 */
package shadows;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

@Implements(DownloadManager.class)
public class ShadowHttpDownloadManager {

    /**
     * Only these columns exist in this stub, so getColumnIndex gives -1 for others such as
     * COLUMN_DESCRIPTION or COLUMN_MEDIAPROVIDER_URI, which the platform's cursor has.
     */
    private static final String[] COLUMNS = {
            DownloadManager.COLUMN_ID,
            DownloadManager.COLUMN_TITLE,
            DownloadManager.COLUMN_URI,
            DownloadManager.COLUMN_MEDIA_TYPE,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
            DownloadManager.COLUMN_LOCAL_URI,
            DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_REASON,
            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
            DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP,
    };

    private static final AtomicLong nextId = new AtomicLong(1);
    private static final Map<Long, Download> downloads = new ConcurrentSkipListMap<>();
    private static final ExecutorService fetchers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });

    private Context context;

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context;
    }

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        Uri uri = field(request, "mUri");
        Uri destination = field(request, "mDestinationUri");
        CharSequence title = field(request, "mTitle");
        String mimeType = field(request, "mMimeType");
        long id = nextId.getAndIncrement();
        // Without a destination the provider keeps the file in its own cache.
        File file = destination != null
                ? new File(destination.getPath())
                : new File(context.getCacheDir(), "download-" + id);
        Download download = new Download(context, id, uri, file, title, mimeType);
        downloads.put(id, download);
        fetchers.execute(download::fetch);
        return id;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        long[] ids = field(query, "mIds");
        Integer statusFlags = field(query, "mStatusFlags");
        List<Download> found = new ArrayList<>();
        if (ids == null) {
            found.addAll(downloads.values());
        } else {
            for (long id : ids) {
                Download download = downloads.get(id);
                if (download != null) {
                    found.add(download);
                }
            }
        }
        // Rows come in ascending id order, because the map sorts its keys, and any orderBy on the
        // query is ignored. The platform sorts by last modification, newest first, unless orderBy
        // asks for another order.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Download download : found) {
            synchronized (download) {
                // The status values are bit flags, as setFilterByStatus takes them.
                if (statusFlags == null || (download.status & statusFlags) != 0) {
                    cursor.addRow(download.row());
                }
            }
        }
        return cursor;
    }

    /**
     * Removes the downloads and their files; one still running stops and is reported as ended.
     */
    @Implementation
    protected int remove(long... ids) {
        int count = 0;
        for (long id : ids) {
            Download download = downloads.remove(id);
            if (download != null) {
                count++;
                download.remove();
            }
        }
        return count;
    }

    @Resetter
    public static void reset() {
        // Downloads still running from an earlier test stop without telling anyone.
        for (Download download : downloads.values()) {
            synchronized (download) {
                download.removed = true;
            }
        }
        downloads.clear();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Download {
        final Context context;
        final long id;
        final Uri uri;
        final File file;
        final CharSequence title;
        String mimeType;
        int status = DownloadManager.STATUS_PENDING;
        int reason;
        long totalSize = -1;
        long bytesSoFar;
        long lastModified = System.currentTimeMillis();
        boolean removed;

        Download(Context context, long id, Uri uri, File file, CharSequence title, String mimeType) {
            this.context = context;
            this.id = id;
            this.uri = uri;
            this.file = file;
            this.title = title;
            this.mimeType = mimeType;
        }

        Object[] row() {
            return new Object[]{
                    id,
                    title != null ? title.toString() : null,
                    uri.toString(),
                    mimeType,
                    totalSize,
                    Uri.fromFile(file).toString(),
                    status,
                    reason,
                    bytesSoFar,
                    lastModified,
            };
        }

        void fetch() {
            HttpURLConnection connection = null;
            try {
                // Downloads in this stub never enter STATUS_PAUSED. The platform pauses a download
                // that is waiting for network or for a retry.
                if (!update(DownloadManager.STATUS_RUNNING, 0)) {
                    return;
                }
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    // An HTTP error is its own reason, as the provider gives it.
                    update(DownloadManager.STATUS_FAILED, code);
                    return;
                }
                String contentType = connection.getContentType();
                synchronized (this) {
                    totalSize = connection.getContentLengthLong();
                    if (mimeType == null && contentType != null) {
                        mimeType = contentType.split(";")[0].trim();
                    }
                }
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream out;
                try {
                    out = new FileOutputStream(file);
                } catch (IOException e) {
                    update(DownloadManager.STATUS_FAILED, DownloadManager.ERROR_FILE_ERROR);
                    return;
                }
                try (InputStream in = connection.getInputStream(); OutputStream output = out) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                        synchronized (this) {
                            if (removed) {
                                break;
                            }
                            bytesSoFar += count;
                            lastModified = System.currentTimeMillis();
                        }
                    }
                }
                synchronized (this) {
                    if (totalSize < 0) {
                        totalSize = bytesSoFar;
                    }
                }
                update(DownloadManager.STATUS_SUCCESSFUL, 0);
            } catch (IOException e) {
                // A dropped connection or read error fails the download at once in this stub. The
                // platform first retries it, with STATUS_PAUSED while it waits.
                update(DownloadManager.STATUS_FAILED, DownloadManager.ERROR_HTTP_DATA_ERROR);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                synchronized (this) {
                    // A download removed while it ran leaves no file behind.
                    if (removed) {
                        file.delete();
                    }
                }
            }
        }

        /**
         * Moves to the status unless the download was removed; an end is reported to the app.
         */
        private boolean update(int newStatus, int newReason) {
            synchronized (this) {
                if (removed) {
                    return false;
                }
                status = newStatus;
                reason = newReason;
                lastModified = System.currentTimeMillis();
            }
            if (newStatus == DownloadManager.STATUS_SUCCESSFUL || newStatus == DownloadManager.STATUS_FAILED) {
                sendComplete();
            }
            return true;
        }

        void remove() {
            boolean running;
            synchronized (this) {
                removed = true;
                running = status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
                file.delete();
            }
            if (running) {
                sendComplete();
            }
        }

        private void sendComplete() {
            Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .setPackage(context.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
            new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
        }
    }
}

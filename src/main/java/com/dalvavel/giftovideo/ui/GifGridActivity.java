/*
 * Shows GIFs in a grid from one of several sources, picked by tabs built from GifMode, and opens a
 * tapped item in a detail screen. Selecting a tab runs switchMode, which empties the grid and
 * swaps the GifSource. It then either starts the storage-permission flow (local mode) or loads the
 * first page. Searches, pull-to-refresh and finished scans also go through loadPage, whose
 * LoadCallback carries the mode in effect at that moment. For local GIFs, LocalScanTask reconciles
 * files on storage with the media store before reloading, and in pick mode the detail screen's OK
 * result is passed back to this activity's caller.
 */
package com.dalvavel.giftovideo.ui;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dalvavel.giftovideo.App;
import com.dalvavel.giftovideo.DirectoryProvider;
import com.dalvavel.giftovideo.FileUtils;
import com.dalvavel.giftovideo.Handlers;
import com.dalvavel.giftovideo.MediaDatabase;
import com.dalvavel.giftovideo.MediaRecord;
import com.dalvavel.giftovideo.MediaScanner;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.model.DownloadItem;
import com.dalvavel.giftovideo.data.GifItem;
import com.dalvavel.giftovideo.data.GifSource;
import com.dalvavel.giftovideo.data.LocalGifItem;
import com.dalvavel.giftovideo.data.LocalGifSource;
import com.dalvavel.giftovideo.remote.giphy.GiphyGifSource;
import com.dalvavel.giftovideo.remote.reddit.RedditGifSource;
import com.dalvavel.giftovideo.remote.tenor.TenorGifSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity to select a GIF or to show local, Reddit, Giphy or Tenor images in grid view.
 *
 */
public class GifGridActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener, TabLayout.OnTabSelectedListener {

    /**
     * Used only in pick mode; other launches pass -1, for which the platform delivers no result.
     */
    private static final int REQUEST_DETAIL = 100;

    /**
     * Page number sent to the source for every fresh load: tab switch, search, refresh or finished
     * scan.
     */
    private static final int START_PAGE = 1;

    private View rootView;
    private View searchContainer;
    private ImageView poweredByLogo;
    private SearchView searchView;
    SwipeRefreshLayout swipeRefresh;
    private TabLayout tabLayout;
    private GridView gridView;

    MediaDatabase gifStore;

    /**
     * Kept so onDestroy can cancel the running scan.
     */
    private LocalScanTask loadTask;

    /**
     * Replaced on each mode change, so every load, reset and search goes to the source of the
     * current mode.
     */
    private GifSource gifSource;

    private Handler uiHandler;
    private Handler bgHandler;
    private Locale locale;

    GifGridAdapter gifAdapter;
    /**
     * Null until the first tab selection, so the first switchMode call always gets past its
     * same-mode check.
     */
    GifMode currentMode;
    /**
     * Query restored from saved state; it is applied once, by the first switch to a search mode,
     * and then cleared.
     */
    private String savedQuery;

    private TextView emptyText;

    /**
     * Pick mode changes how the detail screen is launched and how a denied permission is handled.
     */
    private boolean isPickMode() {
        return Intent.ACTION_PICK.equals(getIntent().getAction());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only pick-mode launches use REQUEST_DETAIL; an OK result and its data go to this
        // activity's caller, and the grid closes as well.
        if (REQUEST_DETAIL == requestCode) {
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The context menu is registered on the grid only in local mode.
        if (item.getItemId() == R.id.menu_delete_gif) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            GifItem gifItem = gifAdapter.getItem(info.position);
            // The item leaves the adapter at once while file deletion runs on the background
            // handler; for any other item type the action is still reported as handled.
            if (gifItem instanceof LocalGifItem) {
                gifAdapter.removeItem(info.position);
                Handlers.get(Handlers.ThreadType.BG).post(new DeleteGifRunnable(this, gifItem));
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif_grid);

        gifStore = App.get().getGifStore();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_home);

        uiHandler = Handlers.get(Handlers.ThreadType.UI);
        bgHandler = Handlers.get(Handlers.ThreadType.BG);

        // Takes the first locale of the system configuration, not the app's resources, and later
        // passes it to the search sources.
        locale = androidx.core.os.ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        rootView = findViewById(R.id.root);
        searchContainer = findViewById(R.id.search_container);
        poweredByLogo = (ImageView) findViewById(R.id.powered_by_logo);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getText(R.string.search_giphy_hint));

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tabs are added in GifMode order, so a tab position equals its mode's ordinal;
        // onTabSelected and the select call below rely on this.
        for (GifMode gifMode : GifMode.values()) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(gifMode.getTitleRes());
            tabLayout.addTab(tab);
        }
        // The listener is attached after the tabs exist, so adding them switches no mode; the
        // first switch comes from the select call at the end.
        tabLayout.setOnTabSelectedListener(this);

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setEmptyView(findViewById(android.R.id.empty));
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(new ScrollListener(this));
        gridView.setAdapter(gifAdapter = new GifGridAdapter(this));

        emptyText = (TextView) findViewById(R.id.emptyText);

        GifMode mode = GifMode.LOCAL;

        // A saved mode of -1, written when no mode was set yet, fails the range check and LOCAL
        // stays.
        if (savedInstanceState != null) {
            int modePos = savedInstanceState.getInt("saved_mode", mode.ordinal());
            if (modePos >= 0 && modePos < GifMode.values().length) {
                mode = GifMode.values()[modePos];
            }

            savedQuery = savedInstanceState.getString("saved_query", "");
        }

        // Triggers switchMode through the tab listener; if this tab is already the selected one,
        // the reselect callback does it instead.
        tabLayout.getTabAt(mode.ordinal()).select();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, R.id.menu_delete_gif, Menu.NONE, R.string.delete_gif);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gif_grid, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the background scan, and a cancelled task skips
        // onPostExecute, so no reload runs after destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GifItem item = gifAdapter.getItem(position);

        Intent intent = new Intent(this, ElvoLiaActivity.class);
        // A local item travels as a file path, a DownloadItem as a whole extra; other item types
        // get only the pick flag and tab position.
        if (item instanceof LocalGifItem) {
            intent.putExtra("gif_path", ((LocalGifItem) item).getPath());
        } else if (item instanceof DownloadItem) {
            intent.putExtra("download_item", item);
        }

        intent.putExtra("is_pick_video", isPickMode());
        intent.putExtra("tab_position", tabLayout.getSelectedTabPosition());

        startDetailActivity(intent, view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_report_problem:
                App.get().getErrorReporter().send(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clears the grid and the source's paging before the query is set, so page 1 holds only
        // results for it; Reddit and local sources take no query and simply reload.
        gifAdapter.setItems(new ArrayList<GifItem>());
        gifSource.reset();

        if (gifSource instanceof GiphyGifSource) {
            ((GiphyGifSource) gifSource).search(query);
        } else if (gifSource instanceof TenorGifSource) {
            ((TenorGifSource) gifSource).search(query);
        }

        loadPage(START_PAGE);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GifGridPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("saved_mode", currentMode == null ? -1 : currentMode.ordinal());
        // Saved in every mode, but put back into the view only when switching to a search mode.
        outState.putString("saved_query", searchView.getQuery().toString());
    }

    void reloadFirstPage() {
        loadPage(START_PAGE);
    }

    void onPermissionDenied() {
        // In pick mode the activity closes without a result; otherwise the spinner stops and a
        // short snackbar is shown.
        if (!isPickMode()) {
            swipeRefresh.setRefreshing(false);
            Snackbar.make(rootView, R.string.on_permission_denied, Snackbar.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    void startLocalScan() {
        // Each call makes a new task and drops the previous reference without cancelling it.
        loadTask = new LocalScanTask(this);
        loadTask.execute();
    }

    /**
     * Load page from the current gif source.
     *
     * @return true if task is scheduled or false otherwise
     */
    boolean loadPage(int pageNumber) {
        // The spinner is turned on only when the source accepted the request.
        boolean result = gifSource.load(pageNumber, new LoadCallback(this, currentMode));
        if(result) {
            swipeRefresh.setRefreshing(true);
        }
        return result;
    }

    private void startDetailActivity(Intent intent, View view) {
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view,
                0, 0, view.getWidth(), view.getHeight());
        // The request code is negative outside pick mode, so onActivityResult only ever sees
        // REQUEST_DETAIL from pick-mode launches.
        startActivityForResult(intent, isPickMode() ? REQUEST_DETAIL : -1, options.toBundle());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switchMode(GifMode.values()[tab.getPosition()]);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // switchMode returns at once when the mode has not changed, so this acts only while
        // currentMode is still null.
        int position = tab.getPosition();
        switchMode(GifMode.values()[position]);
    }

    private void switchMode(GifMode newMode) {
        GifMode oldMode = currentMode;

        if (oldMode == newMode) {
            return;
        }

        currentMode = newMode;

        // toggle refresh layout states
        if (GifMode.LOCAL == currentMode) {
            // Pull-to-refresh and the delete menu exist only in local mode; every branch also
            // stops any spinner left by the previous mode.
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(false);
            emptyText.setText(R.string.empty_local_text);
            registerForContextMenu(gridView);
        } else {
            swipeRefresh.setEnabled(false);
            swipeRefresh.setRefreshing(false);
            emptyText.setText(R.string.empty_remote_text);
            unregisterForContextMenu(gridView);
        }

        // toggle search view
        if (GifMode.GIPHY == currentMode) {
            searchContainer.setVisibility(View.VISIBLE);
            poweredByLogo.setVisibility(View.VISIBLE);
            poweredByLogo.setImageResource(R.drawable.img_powered_by_giphy);
            // Moving between the two search modes clears the other's query without submitting;
            // from other modes the query is already empty, since their branch clears it.
            if (GifMode.TENOR == oldMode) {
                searchView.setQuery("", false);
            }
        } else if (GifMode.TENOR == currentMode) {
            searchContainer.setVisibility(View.VISIBLE);
            poweredByLogo.setVisibility(View.VISIBLE);
            poweredByLogo.setImageResource(R.drawable.img_powered_by_tenor);
            if (GifMode.GIPHY == oldMode) {
                searchView.setQuery("", false);
            }
        } else {
            searchContainer.setVisibility(View.GONE);
            poweredByLogo.setVisibility(View.GONE);
            searchView.setQuery("", false);
        }

        // Emptied before the new source is built, so items of the old mode never show under the
        // new tab.
        gifAdapter.setItems(new ArrayList<GifItem>());

        switch (currentMode) {
            case LOCAL:
                gifSource = new LocalGifSource(gifStore, bgHandler, uiHandler);
                // Local loading waits for the permission flow; no page is requested here.
                GifGridPermissions.requestPermission(this);
                break;
            case REDDIT:
                gifSource = new RedditGifSource(App.get().getRedditService(), bgHandler, uiHandler);
                // Reddit takes no query, so its first page loads right away.
                loadPage(START_PAGE);
                break;
            case GIPHY:
                gifSource = new GiphyGifSource(App.get().getGiphyService(), bgHandler,
                        uiHandler, locale);
                // gifSource is already assigned, so submitting the restored query runs
                // onQueryTextSubmit against the new source; without one, search modes stay empty
                // until the user searches.
                if (!TextUtils.isEmpty(savedQuery)) {
                    searchView.setQuery(savedQuery, true);
                    savedQuery = null;
                }
                break;
            case TENOR:
                gifSource = new TenorGifSource(App.get().getTenorService(), bgHandler,
                        uiHandler, locale);
                if (!TextUtils.isEmpty(savedQuery)) {
                    searchView.setQuery(savedQuery, true);
                    savedQuery = null;
                }
                break;
        }
    }

    /**
     * Stops the spinner and asks through a dialog; OK and cancel go to listener classes that
     * receive the pending request.
     */
    void showRationale(final permissions.dispatcher.PermissionRequest rationale) {
        swipeRefresh.setRefreshing(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.on_show_rationale_load_local_gifs);
        builder.setPositiveButton(android.R.string.ok, new RationaleOkListener(this, rationale));
        builder.setOnCancelListener(new RationaleCancelListener(this, rationale));
        builder.create().show();
    }

    /**
     * Inner class that reads the activity's gifStore, currentMode and gifSource from both the
     * background and UI threads.
     */
    private class LocalScanTask extends AsyncTask<Void, Void, Boolean> {

        private Context context;
        /**
         * Starts with every .gif path found and shrinks to those the store does not yet know.
         */
        private List<String> pendingPaths = new ArrayList<>();

        public LocalScanTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Returning false still reaches onPostExecute, so the local grid reloads from the
            // store even without storage.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return false; // storage is not mounted
            }
            // 1. scan all directories for .gif files
            for (File dir : new DirectoryProvider().getDirectories()) {
                List<String> names = FileUtils.listFiles(dir, ".gif");
                int namesSize = names.size();
                for (int i = 0; i < namesSize; i++) {
                    pendingPaths.add(names.get(i));
                }
            }

            // 2. iterate over all gifs in database and exclude or remove them
            List<MediaRecord> records = gifStore.getRecords("image/gif");
            for (MediaRecord gifItem : records) {
                // A record without a path cannot be checked, so it is logged with both permission
                // states and left in the store.
                if (TextUtils.isEmpty(gifItem.path)) {
                    Crashlytics.logException(new IllegalStateException(gifItem+ ", size="+records.size()
                            + ", WRITE_EXTERNAL_STORAGE="
                            + androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            + ", READ_EXTERNAL_STORAGE="
                            + androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)));
                    continue;
                }
                File file = new File(gifItem.path);
                // Example: storage has a.gif and b.gif, the store has a.gif and c.gif, and c.gif
                // is gone; a.gif leaves the list, c.gif's record is deleted, only b.gif is
                // scanned. remove drops the first equal path only.
                if (file.exists()) {
                    pendingPaths.remove(gifItem.path);
                } else {
                    gifStore.delete(gifItem.id);
                }
            }

            // 3. run scan with remaining paths
            // exit when there's nothing to scan
            if (pendingPaths.isEmpty()) {
                return false;
            }

            // exit when this task is cancelled
            if (isCancelled()) {
                return true;
            }

            MediaScanner scanner = new MediaScanner();
            scanner.scan(context, pendingPaths.toArray(new String[0]));
            return true;
        }

        @Override
        protected void onPostExecute(Boolean scanPerformed) {
            // Runs whatever the result, but reloads only if the user is still on the local tab.
            if (GifMode.LOCAL == currentMode) {
                gifSource.reset();
                loadPage(START_PAGE);
            }
        }
    }
}

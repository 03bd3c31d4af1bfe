/*
 * Shows a tabbed grid of GIFs from four kinds of source: three remote ones, two of them
 * searchable, and local storage. Choosing a tab asks GifGridStateHolder to select a source, and
 * the holder reports back through onSourceSelected and onSourceUpdated. The fragment then swaps
 * currentSource, loads page 1, and turns on the matching behaviour: endless scrolling and search
 * for remote sources, swipe-to-rescan and a delete context menu for local ones. The holder is
 * bound in onViewCreated, unbound in onDestroyView and nulled in onDestroy. Late load and scan
 * results check it before touching the grid.
 */
package com.dalvavel.giftovideo.ui.grid;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.dalvavel.giftovideo.AppExecutors;
import com.dalvavel.giftovideo.FileUtils;
import com.dalvavel.giftovideo.GifDirectories;
import com.dalvavel.giftovideo.GifSource;
import com.dalvavel.giftovideo.Item;
import com.dalvavel.giftovideo.ItemsCallback;
import com.dalvavel.giftovideo.MediaScanner;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.SettingsNavigator;
import com.dalvavel.giftovideo.analytics.AnalyticsEvents;
import com.dalvavel.giftovideo.analytics.AnalyticsTracker;
import com.dalvavel.giftovideo.local.LocalEntry;
import com.dalvavel.giftovideo.local.LocalItem;
import com.dalvavel.giftovideo.local.LocalRepository;
import com.dalvavel.giftovideo.local.LocalSource;
import com.dalvavel.giftovideo.remote.giphy.GiphySource;
import com.dalvavel.giftovideo.remote.reddit.RedditSource;
import com.dalvavel.giftovideo.remote.tenor.TenorSource;
import com.dalvavel.giftovideo.ui.widget.EmptyContextRecyclerView;
import com.dalvavel.giftovideo.ui.widget.EndlessScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.Lazy;
import dagger.android.support.AndroidSupportInjection;

public class GifGridFragment extends Fragment implements GifGridAdapter.GridListener, SearchView.OnQueryTextListener, TabLayout.OnTabSelectedListener, OnSearchListener {

	/**
	 * Placeholder used before onAttach and again after onDetach, so callback is never null. Each
	 * method forwards to CallbackDelegate with this object as the target.
	 */
	private static final Callback EMPTY_CALLBACK = new Callback() {

		@Override
		public void openSettings() {
			CallbackDelegate.openSettings(this);
		}

		@Override
		public void onItemClicked(View target, Item item, String mediaPath) {
			CallbackDelegate.onItemClicked(this, target, item, mediaPath);
		}

		@Override
		public void openPremium() {
			CallbackDelegate.openPremium(this);
		}
	};

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.swipe_refresh)
	SwipeRefreshLayout mSwipeRefreshLayout;

	@BindView(R.id.tabs)
	TabLayout mTabLayout;

	@BindView(R.id.recyclerView)
	EmptyContextRecyclerView mRecyclerView;

	@BindView(R.id.empty)
	View mEmptyView;

	@BindView(R.id.empty_text)
	TextView mEmptyTextView;

	@BindView(R.id.search)
	View mSearchContainer;

	@BindView(R.id.searchView)
	SearchView mSearchView;

	@BindView(R.id.poweredByLogo)
	ImageView mPoweredByLogoView;

	@Inject
	GifGridStateHolder stateHolder;

	@Inject
	GiphySource giphySource;

	@Inject
	TenorSource tenorSource;

	@Inject
	RedditSource redditSource;

	@Inject
	LocalSource localSource;

	@Inject
	LocalRepository localRepository;

	@Inject
	coil.ImageLoader imageLoader;

	@Inject
	Lazy<AnalyticsTracker> analyticsTrackerProvider;

	@Inject
	AppExecutors executors;

	private GifGridAdapter adapter;
	private EndlessScrollListener endlessScrollListener;
	private MediaScanTask mediaScanTask;

	private GifSource currentSource;
	private View pendingView;

	private List<Item> items;

	private Callback callback = EMPTY_CALLBACK;

	private void setupToolbar() {
		mToolbar.setTitle(R.string.app_name);
		mToolbar.setNavigationIcon(R.drawable.ic_ab_home);
		mToolbar.inflateMenu(R.menu.gif_grid);
		// Settings consumes the click and returns true. Premium opens the premium screen but falls
		// through to return false.
		mToolbar.setOnMenuItemClickListener(item -> {
			final int itemId = item.getItemId();
			if (R.id.menu_settings == itemId) {
				callback.openSettings();
				return true;
			} else if (R.id.menu_premium == itemId) {
				callback.openPremium();
			}
			return false;
		});
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		stateHolder.setQuery(query);
		return true;
	}

	/**
	 * Clears the grid first so items from the old source never show under the new tab. The
	 * searchable sources put the query into the search field but load only when it is non-empty.
	 * Local loading goes through the permission check instead of calling loadPage directly.
	 */
	@Override
	public void onSourceSelected(SourceType source, String query) {
		items = null;
		adapter.setItems(null);
		switch (source) {
			case REDDIT:
				currentSource = redditSource;
				currentSource.reset();
				loadPage(1);
				break;
			case TENOR:
				currentSource = tenorSource;
				currentSource.reset();
				mSearchView.setQuery(query, false);
				if (!TextUtils.isEmpty(query)) {
					tenorSource.setQuery(query);
					loadPage(1);
				}
				break;
			case GIPHY:
				currentSource = giphySource;
				currentSource.reset();
				mSearchView.setQuery(query, false);
				if (!TextUtils.isEmpty(query)) {
					giphySource.setQuery(query);
					loadPage(1);
				}
				break;
			case LOCAL:
				currentSource = localSource;
				currentSource.reset();
				LocalMediaPermissions.reloadFirstPageWithPermissionCheck(this);
				break;
		}
	}

	/**
	 * The source type is captured when the call is made. Results are dropped if the holder is gone
	 * or the user has switched source meanwhile. Results are copied into a new list, so later
	 * local deletions never change the list the source handed back. The spinner is turned on only
	 * when load reports that a request actually started, and the method returns that same flag.
	 */
	public boolean loadPage(int page) {
		final SourceType sourceType = stateHolder.getSourceType();
		boolean loading = currentSource.load(page, new ItemsCallback() {
			@Override
			public void onItemsLoaded(List<Item> items) {
				GifGridStateHolder stateHolder1 = stateHolder;
				if (stateHolder1 != null && stateHolder1.getSourceType() == sourceType) {
					GifGridFragment.this.items = new ArrayList<>(items);
					adapter.setItems(GifGridFragment.this.items);
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		if (loading) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		return loading;
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// The tab position doubles as the source index, because onCreateView adds one tab per
		// SourceType in enum order.
		stateHolder.selectSource(tab.getPosition());
	}

	/**
	 * Loads page 1 again without resetting currentSource.
	 */
	void reloadFirstPage() {
		loadPage(1);
	}

	@Override
	public void onSourceUpdated(SourceType source, String query) {
		// Looks up the tab by enum ordinal, which relies on the enum-order tab creation in
		// onCreateView. Selecting it here fires onTabSelected again only when the positions
		// differ.
		if (mTabLayout.getSelectedTabPosition() != source.ordinal()) {
			mTabLayout.getTabAt(source.ordinal()).select();
		}
		mSwipeRefreshLayout.setRefreshing(false);
		// The scroll listener is removed for local sources and reset before being re-added for
		// remote ones, so its page count starts over for each remote source.
		if (SourceType.LOCAL == source) {
			mSwipeRefreshLayout.setEnabled(true);
			mEmptyTextView.setText(R.string.empty_local_text);
			registerForContextMenu(mRecyclerView);
			mRecyclerView.removeOnScrollListener(endlessScrollListener);
		} else {
			mSwipeRefreshLayout.setEnabled(false);
			mEmptyTextView.setText(R.string.empty_remote_text);
			unregisterForContextMenu(mRecyclerView);
			endlessScrollListener.reset();
			mRecyclerView.addOnScrollListener(endlessScrollListener);
		}
		if (SourceType.GIPHY == source || SourceType.TENOR == source) {
			mSearchContainer.setVisibility(View.VISIBLE);
			mPoweredByLogoView.setVisibility(View.VISIBLE);
			if (SourceType.GIPHY == source) {
				mPoweredByLogoView.setImageResource(R.drawable.img_powered_by_giphy);
			} else {
				mPoweredByLogoView.setImageResource(R.drawable.img_powered_by_tenor);
			}
			mSearchView.setQuery(query, false);
		} else {
			mSearchContainer.setVisibility(View.GONE);
			mPoweredByLogoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops the spinner first, since the denied permission means the pending local load will not
	 * run.
	 */
	void showPermissionDeniedDialog() {
		mSwipeRefreshLayout.setRefreshing(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setMessage(R.string.on_permission_denied);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNeutralButton(R.string.open_settings, (di, which) -> SettingsNavigator.open(requireContext()));
		builder.create().show();
	}

	/**
	 * OK lets the permission request go ahead; cancelling the dialog cancels the request. Both
	 * outcomes stop the spinner.
	 */
	void showRationaleDialog(permissions.dispatcher.PermissionRequest request) {
		mSwipeRefreshLayout.setRefreshing(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setMessage(R.string.on_show_rationale);
		builder.setPositiveButton(android.R.string.ok, (di, which) -> request.proceed());
		builder.setOnCancelListener(di -> request.cancel());
		builder.create().show();
	}

	/**
	 * Returning false leaves typing to the SearchView's default handling; a search starts only on
	 * submit.
	 */
	@Override
	public boolean onQueryTextChange(String query) {
		return false;
	}

	void startMediaScan() {
		mediaScanTask = new MediaScanTask(requireContext());
		mediaScanTask.execute();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		AndroidSupportInjection.inject(this);
		// The host must implement Callback; any other context makes attaching fail with
		// ClassCastException.
		if (context instanceof Callback) {
			callback = (Callback) context;
		} else {
			throw new ClassCastException(context.toString() + " should implement GifGridFragment.Callback");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_delete_gif:
				analyticsTrackerProvider.get().track(AnalyticsEvents.DELETE_GIF);
				// The bounds check guards against a position from a list that has since shrunk.
				// Only LocalItem entries are deleted. The list is copied before removing so the
				// adapter gets a new list, and the repository delete runs on the disk IO executor,
				// off the main thread.
				EmptyContextRecyclerView.RecyclerContextInfo info = (EmptyContextRecyclerView.RecyclerContextInfo) item.getMenuInfo();
				if ((items != null) && (info.position < items.size())) {
					Item i = items.get(info.position);
					if (i instanceof LocalItem) {
						items = new ArrayList<>(items);
						items.remove(info.position);
						adapter.setItems(items);
						executors.diskIO().submit(() -> localRepository.delete(((LocalItem) i).getId()));
					}
				}
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onItemAction(Item item, String mediaPath) {
		// pendingView comes from the last long click and is cleared once used, so a later action
		// without a long click passes null.
		callback.onItemClicked(pendingView, item, mediaPath);
		pendingView = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void setPremiumVisible(boolean visible) {
		// This needs the toolbar menu inflated by setupToolbar in onCreateView; before the view
		// exists mToolbar is not bound.
		MenuItem item = mToolbar.getMenu().findItem(R.id.menu_premium);
		item.setVisible(visible);
	}

	/**
	 * {@link AsyncTask} for MediaScan.
	 */
	private class MediaScanTask extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private List<String> paths = new ArrayList<>();

		public MediaScanTask(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// When storage is not mounted the task returns false without scanning.
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				GifDirectories dirs = new GifDirectories();
				for (File f : dirs.getDirectories()) {
					List<String> files = FileUtils.listFiles(f, ".gif");
					for (int i = 0, n = files.size(); i < n; i++) {
						paths.add(files.get(i));
					}
				}

				// Paths already registered with an existing file are removed from the scan list.
				// Entries whose file is gone are deleted from the repository. For example, with
				// a.gif and b.gif on disk and entries for a.gif and a missing c.gif, c.gif's entry
				// is deleted and only b.gif is scanned.
				List<LocalEntry> l = localRepository.getByMimeType("image/gif");
				for (LocalEntry e : l) {
					File f = new File(e.getPath());
					if (f.exists()) {
						paths.remove(e.getPath());
					} else {
						// remove registered path, which doesn't point to any file
						localRepository.delete(e.getId());
					}
				}
				if (paths.isEmpty()) {
					return false;
				}
				// Cancellation is checked only after the repository cleanup, just before the scan
				// itself.
				if (isCancelled()) {
					return true;
				}
				MediaScanner scanner = new MediaScanner();
				scanner.scan(context, paths.toArray(new String[paths.size()]));
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Result is ignored. The local grid reloads only if the fragment still exists and
			// local is still the selected source; a cancelled task skips onPostExecute.
			GifGridStateHolder stateHolder1 = stateHolder;
			if (stateHolder1 != null && SourceType.LOCAL == stateHolder1.getSourceType()) {
				currentSource.reset();
				loadPage(1);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_gif_grid, container, false);
		ButterKnife.bind(this, v);

		setupToolbar();

		mSearchView.setIconifiedByDefault(false);
		mSearchView.setQuery("", false);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint(getString(R.string.search_giphy_hint));

		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
		// Pull-to-refresh rescans storage behind the permission check; it is enabled only for the
		// local source.
		mSwipeRefreshLayout.setOnRefreshListener(() -> {
			analyticsTrackerProvider.get().track(AnalyticsEvents.REFRESH);
			LocalMediaPermissions.startMediaScanWithPermissionCheck(this);
		});
		for (SourceType source : SourceType.values()) {
			TabLayout.Tab tab = mTabLayout.newTab();
			tab.setText(source.getTitleRes());
			mTabLayout.addTab(tab);
		}
		mTabLayout.addOnTabSelectedListener(this);
		int spanCount = getResources().getInteger(R.integer.span_count);
		GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setEmptyView(mEmptyView);
		// Page numbers come from the listener. Local sources never page, since the listener is
		// also detached for them.
		endlessScrollListener = new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				if (SourceType.LOCAL != stateHolder.getSourceType()) {
					loadPage(page);
				}
			}
		};
		adapter = new GifGridAdapter(getContext(), imageLoader, this);
		mRecyclerView.setAdapter(adapter);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		com.dalvavel.giftovideo.ui.SavedState savedState = null;
		if (savedInstanceState != null) {
			// Any saved source and query are handed to the holder, which drives the first
			// onSourceSelected and onSourceUpdated.
			savedState = savedInstanceState.getParcelable(STATE_SAVED);
		}
		stateHolder.bind(this, savedState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the holder lets the load callbacks and onPostExecute detect a destroyed
		// fragment.
		stateHolder = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = EMPTY_CALLBACK;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The scan task is cancelled with interruption so its result cannot reload a grid whose
		// views are gone.
		mTabLayout.removeOnTabSelectedListener(this);
		if (mediaScanTask != null) {
			mediaScanTask.cancel(true);
			mediaScanTask = null;
		}
		stateHolder.unbind();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LocalMediaPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	public void onSearch(String query) {
		// Clears the grid, then resets both the source and the scroll listener so paging starts
		// again from page 1. The query is set only on the two searchable sources; any other source
		// is simply reloaded.
		items = null;
		adapter.setItems(null);
		currentSource.reset();
		endlessScrollListener.reset();
		if (currentSource instanceof GiphySource) {
			GiphySource giphySource = (GiphySource) currentSource;
			giphySource.setQuery(query);
		} else if (currentSource instanceof TenorSource) {
			TenorSource tenorSource = (TenorSource) currentSource;
			tenorSource.setQuery(query);
		}
		loadPage(1);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, R.id.menu_delete_gif, Menu.NONE, R.string.delete_gif);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_SAVED, stateHolder.saveState());
	}

	@Override
	public void onItemLongClick(View view, Item item) {
		// The long-pressed view is kept for onItemAction, which hands it to the host as the target
		// view.
		pendingView = view;
		stateHolder.selectItem(item);
	}

	public interface Callback {

		void openSettings();

		void onItemClicked(View target, Item i, String mediaPath);

		void openPremium();
	}

	/**
	 * Bundle key under which the holder's Parcelable state is saved and restored.
	 */
	private static final String STATE_SAVED = "saved_state";
}

/*
 * Shows a searchable grid of GIFs drawn from paged data in the view model and hands a picked item
 * to the hosting activity. Each text change in the search view is written into the view model's
 * query. The fragment collects the resulting paging data into the adapter while its view is at
 * least started. Tapping an item hides the keyboard and forwards its Item through the Callback
 * that the host must implement. Header rows span the full grid width, and starting a drag also
 * hides the keyboard.
 */
package com.dalvavel.giftovideo.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvavel.giftovideo.Item
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.widget.EmptyRecyclerView
import dagger.hilt.android.AndroidEntryPoint
import base.BaseFragment
import coil.ImageLoader
import gif.GifItemListener
import gif.GiphyAdapter
import gif.GiphyItemModels.GifItemModel
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class GiphyFragment : BaseFragment(), GifItemListener, SearchView.OnQueryTextListener {

    companion object {
        /**
         * A placeholder so that callback never needs to be nullable. Its inherited default method
         * does nothing, so clicks before attach or after detach are silently dropped.
         */
        private val EMPTY_CALLBACK = object : Callback {

        }
    }

    interface Callback {

        /**
         * Called when user selects [Item].
         */
        fun onGiphyItemClick(item: Item) {}
    }

    private val viewModel: GiphyViewModel by viewModels()

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var inputMethodManager: InputMethodManager

    private var callback: Callback = EMPTY_CALLBACK

    private lateinit var recyclerView: EmptyRecyclerView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time, rather than at the first click, when the host does not implement
        // Callback.
        if (context !is Callback) {
            throw ClassCastException("$context should implement GiphyFragment.Callback")
        }
        callback = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.empty_recycler_view_with_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val searchView = view.findViewById<SearchView>(R.id.search_view)
        // Keeps the field expanded, so the user can type without first tapping the search icon.
        searchView.setIconifiedByDefault(false)
        searchView.setOnQueryTextListener(this)
        searchView.queryHint = getString(R.string.search_hint)

        val poweredByIv = view.findViewById<ImageView>(R.id.powered_by_logo)
        poweredByIv.setImageResource(R.drawable.img_powered_by_giphy)

        recyclerView = view.findViewById(R.id.recyclerView)

        val emptyView = view.findViewById<View>(android.R.id.empty)
        recyclerView.setEmptyView(emptyView)

        val emptyTextView = view.findViewById<TextView>(R.id.emptyText)
        emptyTextView.setText(R.string.empty_remote_text)

        val gridSpanCount = resources.getInteger(R.integer.gif_grid_span_count)
        val layoutManager = GridLayoutManager(requireContext(), gridSpanCount, RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        // Tapping an item that carries a query puts that query into the field without submitting
        // it. The text change still reaches onQueryTextChange and so updates the view model's
        // query.
        val adapter = GiphyAdapter(layoutInflater, imageLoader, this) { item ->
            searchView.setQuery(item.query, false)
        }
        // Receives the same span count as the layout manager, so a header fills exactly one row.
        layoutManager.spanSizeLookup = SpanSizeLookup(adapter, gridSpanCount)
        recyclerView.setAdapter(adapter)
        recyclerView.addOnScrollListener(scrollListener)

        // Collection pauses below STARTED and resumes on return, ends with this view, and
        // collectLatest cancels a pending submitData when newer paging data arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.items
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collectLatest { pagingData ->
                    adapter.submitData(pagingData)
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is a fragment field that outlives the view, so it is detached from the
        // RecyclerView that is being torn down.
        recyclerView.removeOnScrollListener(scrollListener)
    }

    override fun onDetach() {
        super.onDetach()
        callback = EMPTY_CALLBACK
    }

    override fun onItemClick(view: View, itemModel: GifItemModel) {
        hideKeyboard()
        callback.onGiphyItemClick(itemModel.item)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit handling to the SearchView, since the query already
        // follows every text change.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // A null text becomes an empty string, so the view model never receives null.
        viewModel.query.value = newText.orEmpty()
        return true
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                hideKeyboard()
            }
        }
    }

    private fun hideKeyboard() {
        // Uses the window token of the fragment's root view, so the keyboard hides whichever child
        // holds focus.
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    // Header rows take the whole grid width, other items a single span.
    private class SpanSizeLookup(
        private val adapter: GiphyAdapter,
        private val spanCount: Int
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // With a span count of 3, a header at position 0 gets 3 and fills its row, while a GIF
            // at position 1 gets 1. Negative positions skip the adapter lookup and get 1.
            return if (position >= 0 && R.layout.header_model == adapter.itemType(position)) {
                spanCount
            } else {
                1
            }
        }
    }
}

/*
 * Shows a searchable grid of GIF results from TenorViewModel and passes a tapped item up to the
 * host activity. Each change to the SearchView text is written into viewModel.query, and
 * viewModel.items is collected into a GiphyAdapter while the view is at least STARTED. The host
 * must implement Callback, which onAttach checks; before attach and after onDetach the callback is
 * a no-op object. Dragging the list or tapping an item hides the soft keyboard.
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
import androidx.appcompat.widget.SearchView.OnQueryTextListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import com.dalvavel.giftovideo.Item
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.widget.EmptyRecyclerView
import dagger.hilt.android.AndroidEntryPoint
import base.BaseFragment
import coil.ImageLoader
import gif.GiphyAdapter
import gif.GiphyItemModels.GifItemModel
import gif.GifItemListener
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class TenorFragment : BaseFragment(), GifItemListener, OnQueryTextListener {

    private val viewModel by viewModels<TenorViewModel>()

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var inputMethodManager: InputMethodManager

    private lateinit var recyclerView: EmptyRecyclerView
    /**
     * Starts as the no-op object so an item click outside attach and detach does nothing and needs
     * no null check.
     */
    private var callback: Callback = NO_OP_CALLBACK

    private val scrollListener: OnScrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only the drag state reacts; settling and idle states are ignored, so a fling already
            // in motion does not trigger another hide.
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    hideSoftKeyboard()
                }
            }
        }
    }

    private fun hideSoftKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a ClassCastException when the host does not implement Callback, so the
        // problem surfaces at attach time rather than on the first click.
        callback = if (context is Callback) {
            context
        } else throw ClassCastException("$context should implement TenorFragment.Callback")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.empty_recycler_view_with_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val searchView = view.findViewById<SearchView>(R.id.search_view).apply {
            // Keeps the search field expanded instead of collapsed to an icon.
            setIconifiedByDefault(false)
            setOnQueryTextListener(this@TenorFragment)
            queryHint = getString(R.string.search_hint)
        }
        view.findViewById<ImageView>(R.id.powered_by_logo)
            .setImageResource(R.drawable.img_powered_by_tenor)

        recyclerView = view.findViewById(R.id.recyclerView)

        // Init EmptyRecyclerView
        recyclerView.setEmptyView(view.findViewById(android.R.id.empty))
        view.findViewById<TextView>(R.id.emptyText).setText(R.string.empty_remote_text)

        // Init RecyclerView
        val spanCount = resources.getInteger(R.integer.gif_grid_span_count)
        val layoutManager =
            GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        val adapter = GiphyAdapter(
            layoutInflater,
            imageLoader,
            this,
        ) {
            // Fills the search box without submitting; setQuery still fires onQueryTextChange,
            // which updates viewModel.query and so starts the new search.
            searchView.setQuery(it.query, false)
        }
        layoutManager.spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Header rows span the full width and every other cell takes one column; with
                // spanCount 3, a header takes 3 and each GIF takes 1. The position >= 0 check
                // keeps a negative position from reaching getItemViewType.
                return if (position >= 0 && R.layout.header_model == adapter.getItemViewType(
                        position
                    )
                ) spanCount else 1
            }
        }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses below STARTED and resumes on return, ends with this view, and
            // collectLatest cancels an unfinished submitData once a newer value arrives.
            viewModel.items.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collectLatest { adapter.submitData(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener object lives as long as the fragment, so it is removed from the list of the
        // view being destroyed.
        recyclerView.removeOnScrollListener(scrollListener)
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the reference to the host activity so it is not held after detach.
        callback = NO_OP_CALLBACK
    }

    override fun onItemClick(view: View, itemModel: GifItemModel) {
        hideSoftKeyboard()
        callback.onTenorItemClick(itemModel.item)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit handling to the SearchView, since the search already
        // follows every text change.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // A null text becomes an empty string, so the query is never null.
        viewModel.query.value = newText ?: ""
        return true
    }

    interface Callback {
        /**
         * The empty default body lets NO_OP_CALLBACK implement the interface without overriding
         * anything.
         */
        fun onTenorItemClick(item: Item) {}
    }

    companion object {
        private val NO_OP_CALLBACK: Callback = object : Callback {}
    }
}

/*
 * Shows a grid of GIFs for a chosen subreddit, with a drop-down to switch subreddits. The view
 * model's paging flow feeds a GiphyAdapter while the view is at least STARTED, and the adapter's
 * load states decide which of the list, empty, loading and error views are visible. Spinner picks
 * write an index into the view model, and the view model's current index flows back to set the
 * spinner's selection. Item clicks go to the hosting context's Callback, which onAttach requires
 * and onDetach clears.
 */
package com.dalvavel.giftovideo.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.dalvavel.giftovideo.Item
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.widget.EmptyRecyclerView
import gif.GifItemListener
import gif.GiphyAdapter
import gif.GiphyItemModels
import base.BaseFragment
import coil.ImageLoader as ImageLoader2
import javax.inject.Inject
import search.SUBREDDITS
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class RedditFragment : BaseFragment(), GifItemListener {

    interface Callback {
        fun onRedditItemClick(item: Item) {}
    }

    @Inject
    lateinit var imageLoader: ImageLoader2

    /**
     * Starts as the no-op callback, so a click before attach or after detach does nothing.
     */
    private var callback: Callback = EMPTY_CALLBACK

    private val visibilitySetter = { view: View?, visible: Boolean ->
        view?.isVisible = visible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val remoteGifsVM: RedditViewModel by viewModels()

        view.findViewById<EmptyRecyclerView>(R.id.recyclerView).apply {
            itemAnimator = null
            val emptyView = view.findViewById<View>(android.R.id.empty)
            view.findViewById<TextView>(R.id.emptyText).setText(R.string.empty_remote_text)
            // The span count is read from resources, so it can differ by configuration.
            val spanCount = this@RedditFragment.resources.getInteger(R.integer.gif_grid_span_count)
            layoutManager = GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false)
            val loadingView = view.findViewById<ProgressBar>(R.id.loadingView)
            val errorView = view.findViewById<View>(R.id.errorView)
            val pagedListAdapter = GiphyAdapter(layoutInflater, imageLoader, this@RedditFragment) {
            }.also { adapter ->
                view.findViewById<Button>(R.id.retryButton).setOnClickListener {
                    // Asks the adapter to repeat the load that failed, which moves the refresh
                    // state away from Error and hides the error view.
                    adapter.retry()
                }
                // The list shows only once the source refresh is NotLoading. The empty view also
                // needs zero items, so a finished refresh with no results shows the empty list
                // together with the empty view. A Loading or Error refresh hides the list and
                // shows only the matching indicator.
                adapter.addLoadStateListener { combinedLoadStates ->
                    visibilitySetter(this@apply, combinedLoadStates.source.refresh is LoadState.NotLoading)
                    visibilitySetter(emptyView, combinedLoadStates.refresh is LoadState.NotLoading && adapter.itemCount == 0)
                    visibilitySetter(loadingView, combinedLoadStates.source.refresh is LoadState.Loading)
                    visibilitySetter(errorView, combinedLoadStates.source.refresh is LoadState.Error)
                }
            }
            adapter = pagedListAdapter

            // Launching in the view lifecycle scope cancels collection when the view is destroyed.
            // flowWithLifecycle also pauses it below STARTED and resumes it on return.
            viewLifecycleOwner.lifecycleScope.launch {
                remoteGifsVM.items
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                    .collect {
                        pagedListAdapter.submitData(it)
                    }
            }
        }

        with(view.findViewById<Spinner>(R.id.subredditsSpinner)) {
            val spinnerAdapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                SUBREDDITS.map { "r/$it" }
            )
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            adapter = spinnerAdapter

            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Positions line up with SUBREDDITS, because the labels are built
                    // from that list in the same order.
                    remoteGifsVM.subredditIndex.value = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }

            // Keeps the spinner in step with the view model, for example after the view is
            // recreated. The false argument sets the selection without animating.
            remoteGifsVM.currentSubredditIndex.asLiveData().observe(viewLifecycleOwner, Observer { index ->
                setSelection(index, false)
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement Callback fails at attach time rather than on its first
        // click.
        when (context) {
            is Callback -> {
                callback = context
            }
            else -> {
                throw ClassCastException("$context should implement RedditFragment.Callback")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This layout must contain every id looked up in onViewCreated, or findViewById returns
        // null there.
        return inflater.inflate(R.layout.empty_recycler_view_with_drop_down, container, false)
    }

    override fun onItemClick(view: View, itemModel: GiphyItemModels.GifItemModel) {
        // Hands only the underlying Item to the host, not the adapter's model.
        callback.onRedditItemClick(itemModel.item)
    }

    override fun onDetach() {
        super.onDetach()
        // Resetting to the no-op callback drops the reference to the detached host.
        callback = EMPTY_CALLBACK
    }

    companion object {
        // used while the fragment is not attached to a Callback
        private val EMPTY_CALLBACK = object : Callback {}
    }

}

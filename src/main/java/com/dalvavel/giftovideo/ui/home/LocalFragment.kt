/*
 * Shows the device's locally stored GIFs in a grid whose pull-to-refresh rescans storage, and lets
 * the user open or delete them. The view model supplies the images, messages and deletion
 * confirmations as observed data; the fragment only forwards user actions to it. Every load first
 * passes a storage permission check, and each entry point uses its own request code, so a grant
 * leads to the matching load: the first open calls loadImages and a refresh calls scanImages.
 * Deleting a GIF may need the system to confirm first, and the pending image is deleted only once
 * that confirmation comes back with RESULT_OK.
 */
package com.dalvavel.giftovideo.ui.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalvavel.giftovideo.ContextUtils
import com.dalvavel.giftovideo.Item
import com.dalvavel.giftovideo.PermissionHelper
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.widget.EmptyRecyclerView
import dagger.hilt.android.AndroidEntryPoint
import base.BaseFragment as BaseFragment2
import coil.ImageLoader
import com.dalvavel.giftovideo.ui.home.LocalItemModel as GifItem
import dagger.Lazy
import gif.GifAdapter
import gif.GifItemListener
import gif.GiphyItemModels
import javax.inject.Inject
import permissions.AppPermissions
import com.dalvavel.giftovideo.analytics.AnalyticsEvents
import com.dalvavel.giftovideo.analytics.AnalyticsTracker

@AndroidEntryPoint
class LocalFragment : BaseFragment2(), GifItemListener {

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Dagger's Lazy creates the tracker on the first get(), which here happens on the first
     * pull-to-refresh.
     */
    @Inject
    lateinit var analyticsTracker: Lazy<AnalyticsTracker>

    private val viewModel: LocalViewModel by viewModels()

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Never null: it starts as the no-op callback and goes back to it on detach, so item clicks
     * after detach do nothing.
     */
    private var callback: Callback = NO_OP_CALLBACK

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement Callback; attaching to any other host fails at once
        // with ClassCastException.
        if (context is Callback) {
            callback = context
        } else {
            throw ClassCastException(
                "$context should implement LocalFragment.Callback"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.empty_recycler_view_with_swipe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setColorSchemeColors(
            ContextUtils.getThemeColor(
                requireContext(),
                R.attr.colorPrimary
            )
        )
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
            ContextUtils.getThemeColor(
                requireContext(),
                R.attr.colorSurface
            )
        )
        // A refresh runs the permission check again, because the permission may have been revoked
        // since the first load.
        swipeRefreshLayout.setOnRefreshListener {
            analyticsTracker.get().track(AnalyticsEvents.REFRESH)
            refreshWithPermission()
        }

        val recyclerView: EmptyRecyclerView = view.findViewById(R.id.recyclerView)
        // The empty view is the one that shows the text set just below.
        recyclerView.setEmptyView(view.findViewById(android.R.id.empty))

        val emptyText = view.findViewById<TextView>(R.id.emptyText)
        emptyText.setText(R.string.empty_local_text)

        // The span count is read from resources, so a configuration-specific value changes the
        // column count without a code change.
        val spanCount = resources.getInteger(R.integer.gif_grid_span_count)
        recyclerView.layoutManager =
            GridLayoutManager(requireContext(), spanCount, RecyclerView.VERTICAL, false)

        val adapter = GifAdapter(requireActivity(), imageLoader, this)
        recyclerView.adapter = adapter
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment is kept.
        viewModel.images.observe(viewLifecycleOwner) { images ->
            adapter.submitList(images)
        }
        // Any message content, whatever it says, ends the refresh spinner.
        viewModel.message.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { swipeRefreshLayout.isRefreshing = false }
        }
        // The system asks the user to confirm the pending operation before it can go on
        viewModel.intentSender.observe(viewLifecycleOwner) { event ->
            val intentSender = event.getContentIfNotHandled()
            if (intentSender != null) {
                // The result comes back to onActivityResult under RC_PERMISSION_RECOVERABLE.
                startIntentSenderForResult(intentSender, RC_PERMISSION_RECOVERABLE, null, 0, 0, 0, null)
            }
        }

        // Loading starts from here once the view and observers are in place, so the first images
        // reach a ready adapter.
        requestStoragePermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed confirmation skips the delete, and other request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RC_PERMISSION_RECOVERABLE -> {
                    viewModel.deletePendingImage()
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = NO_OP_CALLBACK
    }

    override fun onItemClick(
        view: View,
        itemModel: GiphyItemModels.GifItemModel
    ) {
        // Every clicked item is passed to the host, whatever its type.
        callback.onLocalItemClick(itemModel.item)
    }

    override fun onItemLongClick(
        view: View,
        itemModel: GiphyItemModels.GifItemModel
    ): Boolean {
        val item = itemModel.item
        // Only local items get the delete menu; returning false for any other item leaves the long
        // press unhandled.
        if (item is GifItem) {
            showItemMenu(view, item.id)
            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code tells whether the grant came from the first open or from a refresh, so
        // the matching load runs.
        when (requestCode) {
            RC_PERMISSION -> {
                if (PermissionHelper.allGranted(grantResults)) {
                    refreshGifs()
                } else {
                    showPermissionDeniedDialog()
                }
            }
            RC_PERMISSION_REFRESH -> {
                if (PermissionHelper.allGranted(grantResults)) {
                    reloadGifs()
                } else {
                    showPermissionDeniedDialog()
                }
            }
        }
    }

    private fun refreshGifs() {
        viewModel.loadImages()
    }

    private fun requestStoragePermission() {
        val ctx = requireContext()
        // With no permission yet, a rationale dialog is shown if the system says one is needed;
        // otherwise the request goes straight to the system.
        if (PermissionHelper.hasPermissions(ctx, *PERMISSIONS)) {
            refreshGifs()
        } else if (PermissionHelper.shouldShowRationale(this, *PERMISSIONS)) {
            showPermissionRationale(RC_PERMISSION)
        } else {
            requestPermissions(PERMISSIONS, RC_PERMISSION)
        }
    }

    private fun showPermissionDeniedDialog() {
        // The denial path can begin from a refresh, so the spinner is stopped here or it would
        // keep spinning.
        swipeRefreshLayout.isRefreshing = false
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.on_permission_denied)
            .setPositiveButton(R.string.btn_ok, null)
            .setNegativeButton(R.string.open_app_details_settings) { _, _ ->
                ContextUtils.openAppSettings(requireContext())
            }
            .create()
            .show()
    }

    /**
     * Passing on the request code keeps the result routed to the same branch in
     * onRequestPermissionsResult, and cancelling the dialog counts as a denial.
     */
    private fun showPermissionRationale(requestCode: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.on_show_rationale)
            .setPositiveButton(R.string.btn_ok) { _, _ ->
                requestPermissions(PERMISSIONS, requestCode)
            }
            .setOnCancelListener { showPermissionDeniedDialog() }
            .create()
            .show()
    }

    /**
     * The delete entry is added in code rather than from a menu resource, and the listener returns
     * true only for that entry's id.
     */
    private fun showItemMenu(view: View, itemId: Long) {
        val popup = PopupMenu(requireContext(), view)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_delete_gif -> {
                    // The view model decides whether the delete runs at once or first needs system
                    // confirmation through intentSender.
                    viewModel.requestDeleteImage(itemId)
                    return@setOnMenuItemClickListener true
                }
                else -> return@setOnMenuItemClickListener false
            }
        }
        popup.menu.add(Menu.NONE, R.id.menu_delete_gif, Menu.NONE, R.string.delete_gif)
        popup.show()
    }

    /**
     * Used on refresh, where storage is scanned again, unlike refreshGifs, which calls loadImages
     * on the first open.
     */
    private fun reloadGifs() {
        viewModel.scanImages()
    }

    /**
     * Same steps as requestStoragePermission, except that a grant leads to reloadGifs under
     * RC_PERMISSION_REFRESH.
     */
    private fun refreshWithPermission() {
        val ctx = requireContext()
        if (PermissionHelper.hasPermissions(ctx, *PERMISSIONS)) {
            reloadGifs()
        } else if (PermissionHelper.shouldShowRationale(this, *PERMISSIONS)) {
            showPermissionRationale(RC_PERMISSION_REFRESH)
        } else {
            requestPermissions(PERMISSIONS, RC_PERMISSION_REFRESH)
        }
    }

    interface Callback {
        /**
         * The default empty body lets a host implement Callback without overriding this method.
         */
        fun onLocalItemClick(item: Item) {}
    }

    companion object {
        // Request codes for the initial load, the pull-to-refresh reload and the system confirmation
        private const val RC_PERMISSION = 0x01
        private const val RC_PERMISSION_REFRESH = 0x02
        private const val RC_PERMISSION_RECOVERABLE = 0x03

        // Write access is only requested below Android 10
        private val PERMISSIONS: Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) AppPermissions.list.toTypedArray()
            else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /**
         * Shared fallback that makes item clicks do nothing while no host is attached.
         */
        private val NO_OP_CALLBACK: Callback = object : Callback {}
    }
}

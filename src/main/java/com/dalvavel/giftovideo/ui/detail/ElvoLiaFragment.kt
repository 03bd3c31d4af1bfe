/*
 * Shows one GIF in detail: it previews it, lists its file name, size, resolution, duration and
 * frame count, and offers convert, edit and share. The fragment is the view side of an externally
 * assigned ElvoLiaPresenter. In onViewCreated it registers itself as the presenter's detailView
 * and runs the permission check that leads to startDownload. A remote item is downloaded into the
 * public Downloads folder through the presenter's downloadManager, and a local item is loaded on
 * the presenter's executor. Navigation and conversion requests leave through the activity-scoped
 * HomeViewModel events or the host's Callback.
 */
package com.dalvavel.giftovideo.ui.detail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.appstate.GifFileInfo
import app.appstate.GifProvider
import app.appstate.IntentUtils
import app.appstate.Permissions
import app.media.codec.AspectRatio
import app.media.codec.BackgroundColor
import app.media.codec.PlayDirection
import app.media.codec.ScaleMode
import butterknife.BindView
import butterknife.ButterKnife
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertDestination
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditConfig
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.home.HomeEvent
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import com.dalvavel.giftovideo.ui.home.LocalItemModel
import com.dalvavel.giftovideo.ui.home.RemoteItemModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.download.DownloadRequest
import app.download.DownloadStatus
import app.download.DownloadTask
import event.Event
import elvolia.BaseFragment
import elvolia.CancelListener
import elvolia.CloseDismissListener
import elvolia.DetailView
import elvolia.DialogClickListener
import elvolia.DialogDismissListener
import elvolia.ElvoLiaButtonsState
import elvolia.ElvoLiaPresenter
import elvolia.PermissionClickListener
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.launch
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class ElvoLiaFragment : BaseFragment(), View.OnClickListener, DetailView {

    /**
     * Fetched from the activity's ViewModelStore in onViewCreated, so it is the same instance
     * other fragments of that activity get. Touching it before then throws.
     */
    lateinit var viewModel: HomeViewModel

    /**
     * Must be assigned from outside before onViewCreated, because requirePresenter throws while it
     * is null. It is cleared in onDestroy.
     */
    var presenter: ElvoLiaPresenter? = null
    /**
     * Never null. It holds the no-op object until onAttach and again after onDetach, so calls made
     * outside attachment are silently dropped.
     */
    var callback: Callback = NO_OP_CALLBACK

    @BindView(R.id.gif_view)
    @JvmField
    var mGifView: GifImageView? = null

    @BindView(R.id.btn_convert)
    @JvmField
    var mConvertBtn: Button? = null

    @BindView(R.id.btn_edit)
    @JvmField
    var mEditBtn: Button? = null

    @BindView(R.id.btn_share)
    @JvmField
    var mShareBtn: Button? = null

    @BindView(R.id.provider_icon)
    @JvmField
    var providerIcon: ImageView? = null

    @BindView(R.id.gif_info_overlay)
    @JvmField
    var mGifInfoOverlay: View? = null

    @BindView(R.id.gif_info_filename)
    @JvmField
    var mGifInfoFilename: TextView? = null

    @BindView(R.id.gif_info_file_size)
    @JvmField
    var mGifInfoFileSize: TextView? = null

    @BindView(R.id.gif_info_resolution)
    @JvmField
    var mGifInfoResolution: TextView? = null

    @BindView(R.id.gif_info_duration)
    @JvmField
    var mGifInfoDuration: TextView? = null

    @BindView(R.id.gif_info_frames_count)
    @JvmField
    var mGifInfoFramesCount: TextView? = null

    @BindView(R.id.top_progress_view)
    @JvmField
    var mTopProgressView: View? = null

    @BindView(R.id.top_progress_text)
    @JvmField
    var mTopProgressText: TextView? = null

    @BindView(R.id.btn_top_progress_cancel)
    @JvmField
    var mTopProgressCancelButton: Button? = null

    @BindView(R.id.center_progress_view)
    @JvmField
    var mCenterProgressView: View? = null

    @BindView(R.id.center_progress_text)
    @JvmField
    var mCenterProgressText: TextView? = null

    @BindView(R.id.btn_center_progress_cancel)
    @JvmField
    var mCenterProgressCancelButton: Button? = null

    /**
     * Kept so onDestroyView can recycle the frames it holds natively once the view no longer shows
     * it.
     */
    var gifDrawable: GifDrawable? = null

    /**
     * Default target for callback, so callers never need a null check.
     */
    private object EmptyCallback : Callback {
        override fun onElvoLiaEdit() {
            // No op
        }

        override fun onConvertGif(gif: ConvertInputData.Gif?, config: ConvertConfig?) {
            // No op
        }

        override fun dismiss() {
            // No op
        }
    }

    /**
     * Shows a dialog with an OK button. Dismissing it, by any path, runs CloseDismissListener with
     * this fragment.
     */
    override fun showLoading() {
        val builder = MaterialAlertDialogBuilder(requireContext())
        val params = builder
        params.setTitle(R.string.message_default_destination_will_be_used)
        params.setMessage(R.string.action_preparing)
        builder.setPositiveButton(android.R.string.ok, null)
        params.setOnDismissListener(CloseDismissListener(this@ElvoLiaFragment))
        builder.create().show()
    }

    /**
     * Closing is left entirely to the host through Callback.dismiss.
     */
    override fun close() {
        callback.dismiss()
    }

    /**
     * Goes through the shared view model, so the toolbar owner shows the path as its subtitle.
     */
    override fun showFilePath(filePath: String?) {
        viewModel.events.setValue(Event(HomeEvent.UpdateToolbarSubtitle(filePath)))
    }

    override fun setGif(gifDrawable: GifDrawable, gifFile: File, fileInfo: GifFileInfo) {
        this.gifDrawable = gifDrawable
        mGifView!!.setImageDrawable(gifDrawable)
        // Each info string comes from a resource format and is parsed as HTML, so the formats may
        // carry markup such as bold labels.
        mGifInfoFilename!!.text = Html.fromHtml(getString(R.string.gif_info_filename, gifFile.name))
        val length = gifFile.length()
        val sizeText: String
        // An empty or unreadable file shows "0". This also keeps log10 away from zero and negative
        // inputs.
        if (length <= 0L) {
            sizeText = "0"
        } else {
            val units = resources.getStringArray(R.array.file_size_units)
            val bytes = length.toDouble()
            // Index of the largest 1024-based unit that fits the size
            val unitIndex = (Math.log10(bytes) / Math.log10(1024.0)).toInt()
            sizeText = getString(
                R.string.gif_info_filesize,
                DecimalFormat("#,##0.#").format(bytes / Math.pow(1024.0, unitIndex.toDouble())),
                units[unitIndex]
            )
        }
        mGifInfoFileSize!!.text = Html.fromHtml(sizeText)
        mGifInfoResolution!!.text = Html.fromHtml(
            getString(
                R.string.gif_info_resolution,
                fileInfo.width, fileInfo.height
            )
        )
        // GifDrawable.duration is in milliseconds; dividing by 1000f gives seconds, so 2500 ms is
        // passed as 2.5.
        mGifInfoDuration!!.text = Html.fromHtml(
            getString(
                R.string.gif_info_duration,
                gifDrawable.duration / 1000f
            )
        )
        mGifInfoFramesCount!!.text = Html.fromHtml(
            getString(
                R.string.gif_info_frames_count,
                gifDrawable.numberOfFrames
            )
        )
    }

    /**
     * Switches to the busy layout: the center progress shows the downloading text, the GIF is
     * hidden but keeps its space, and the visible action buttons are disabled.
     */
    override fun setButtonsState(buttonsState: ElvoLiaButtonsState) {
        mCenterProgressView!!.visibility = View.VISIBLE
        mCenterProgressText!!.setText(R.string.progress_downloading)
        mTopProgressView!!.visibility = View.GONE
        mGifView!!.visibility = View.INVISIBLE
        setButtonsEnabled(buttonsState, false)
    }

    /**
     * Reverse of setButtonsState: hides both progress views, shows the GIF and re-enables the
     * visible action buttons.
     */
    override fun updateButtons(buttonsState: ElvoLiaButtonsState) {
        mCenterProgressView!!.visibility = View.GONE
        mTopProgressView!!.visibility = View.GONE
        mGifView!!.visibility = View.VISIBLE
        setButtonsEnabled(buttonsState, true)
    }

    override fun shareGif(uri: Uri) {
        val ctx = requireContext()
        // The URI goes both in EXTRA_STREAM and in clipData. Together with
        // FLAG_GRANT_READ_URI_PERMISSION, this lets the receiving app read a content URI it has no
        // permission for.
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/gif"
            clipData = ClipData.newRawUri(null, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The follow-up runs only when tryStartActivity reports that an activity was started.
        if (IntentUtils.tryStartActivity(ctx, intent, true, false)) {
            // Report a happy moment to the premium helper
            val activity = requireActivity() as AppCompatActivity
            timber.log.Timber.d("onHappyMoment: Activity=%s", activity.javaClass.simpleName)
            val premiumHelper = com.zipoapps.premiumhelper.PremiumHelper.getInstance()
            premiumHelper.ignoreNextAppStart()
            // Launched in the activity's lifecycleScope, so the suspend call is cancelled if the
            // activity is destroyed.
            activity.lifecycleScope.launch { premiumHelper.onHappyMoment(activity, 500) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity has to implement Callback. Any other host fails fast at attach time
        // with ClassCastException.
        if (context is Callback) {
            callback = context
        } else {
            throw ClassCastException(context.toString() + " should implement ElvoLiaFragment.Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_gif_detail, container, false)
        ButterKnife.bind(this, view)

        // This fragment is the single click listener for all five buttons, and onClick dispatches
        // on the view id.
        mConvertBtn!!.setOnClickListener(this)
        mEditBtn!!.setOnClickListener(this)
        mShareBtn!!.setOnClickListener(this)
        mCenterProgressCancelButton!!.setOnClickListener(this)
        mTopProgressCancelButton!!.setOnClickListener(this)

        mGifView!!.setOnTouchListener(ElvoLiaTouchListener(this@ElvoLiaFragment))

        return view
    }

    /**
     * Dropping the presenter here means any later requirePresenter call throws
     * IllegalStateException.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Points the presenter back at its empty view and removes its download listener from every
        // task. Downloads that continue then stop reaching this destroyed view. The tasks
        // themselves are not cancelled.
        requirePresenter().apply {
            detailView = ElvoLiaPresenter.EMPTY_VIEW
            for (task in downloadManager.tasks.values) {
                task.listeners.remove(downloadListener)
            }
        }

        // The image is detached before recycling, so the view cannot draw a recycled drawable. The
        // isRecycled check prevents recycling twice.
        mGifView!!.setImageDrawable(null)
        val drawable = gifDrawable
        if (drawable != null && !drawable.isRecycled) {
            drawable.recycle()
            gifDrawable = null
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Resets the host link so callbacks after detach go to the no-op object.
        callback = NO_OP_CALLBACK
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_convert -> {
                val presenter = requirePresenter()
                // Each action silently does nothing until the presenter has a gifSource.
                val gifSource = presenter.gifSource ?: return
                // Convert always uses a fixed default edit config: original aspect ratio, center
                // crop, black background, original direction and speed factor 1.0. The destination
                // is ConvertDestination.Video(1).
                val config = ConvertConfig(
                    EditConfig(
                        AspectRatio.ORIGINAL,
                        ScaleMode.CENTER_CROP,
                        BackgroundColor.BLACK,
                        PlayDirection.ORIGINAL,
                        1.0f
                    ),
                    ConvertDestination.Video(1)
                )
                // Routed through presenter.detailView instead of calling startConvert directly, so
                // the call lands on whichever view the presenter holds at the moment.
                presenter.detailView.startConvert(ConvertInputData.Gif(gifSource.path), config)
            }

            R.id.btn_edit -> {
                val presenter = requirePresenter()
                val gifSource = presenter.gifSource ?: return
                // showTitle here sends the edit navigation event for this path.
                presenter.detailView.showTitle(gifSource.path)
            }

            R.id.btn_share -> {
                val presenter = requirePresenter()
                val gifSource = presenter.gifSource ?: return
                var uri = gifSource.uri
                // With no stored URI, a URI is built from the file path. API 23 and above use a
                // content URI from the app's FileProvider authority, which must match the provider
                // declared for the app. Older versions use a plain file URI.
                if (uri == null) {
                    val file = File(gifSource.path)
                    uri = if (Build.VERSION.SDK_INT >= 23) {
                        FileProvider.getUriForFile(
                            presenter.storage.context,
                            "com.dalvavel.giftovideo.fileprovider",
                            file
                        )
                    } else {
                        Uri.fromFile(file)
                    }
                }
                timber.log.Timber.d("handleShareOriginalGif: uri=%s", uri)
                if (uri != null) {
                    presenter.detailView.shareGif(uri)
                }
            }

            R.id.btn_top_progress_cancel, R.id.btn_center_progress_cancel -> {
                val presenter = requirePresenter()
                // Cancel only acts while a download is running. remoteItem is set by startDownload
                // before the state becomes DOWNLOADING, which the !! relies on.
                if (ElvoLiaPresenter.DownloadState.DOWNLOADING == presenter.downloadState) {
                    val url = presenter.remoteItem!!.originalGifUrl
                    val downloadManager = presenter.downloadManager
                    // Tasks are keyed by the original GIF URL, the same key startDownload uses
                    // when storing them.
                    val task = downloadManager.tasks[url]
                    if (task != null) {
                        val downloadId = task.downloadId
                        val count = downloadManager.downloader.cancel(downloadId)
                        timber.log.Timber.d("cancel: url=%s, id=%d, count=%d", url, downloadId, count)
                    }
                }
            }
        }
    }

    private fun initButtons(state: ElvoLiaButtonsState, gifProvider: GifProvider) {
        // Buttons that are not visible are removed from layout with GONE. setButtonsEnabled later
        // skips them.
        mConvertBtn!!.visibility = if (state.isConvertVisible) View.VISIBLE else View.GONE

        mEditBtn!!.visibility = if (state.isEditVisible) View.VISIBLE else View.GONE
        mShareBtn!!.visibility = if (state.isShareVisible) View.VISIBLE else View.GONE

        // Three outcomes. With every permission granted, it downloads right away. If any
        // permission needs a rationale, it shows an explanation dialog whose OK button and cancel
        // are handled by PermissionClickListener and CancelListener. Otherwise it asks the system
        // with request code 1, whose answer arrives in onRequestPermissionsResult.
        fun checkPermissions() {
            val context = requireContext()
            if (PERMISSIONS.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
                startDownload()
            } else if (PERMISSIONS.any { shouldShowRequestPermissionRationale(it) }) {
                val builder = MaterialAlertDialogBuilder(requireContext())
                val params = builder
                params.setMessage(R.string.message_need_permission_to_download)
                val positiveBuilder = builder.setPositiveButton(android.R.string.ok, PermissionClickListener(this))
                positiveBuilder.setOnCancelListener(CancelListener(this))
                positiveBuilder.create().show()
            } else {
                requestPermissions(PERMISSIONS, 1)
            }
        }

        // Runs on every view creation, so returning to the screen reloads or re-attaches to the
        // download.
        checkPermissions()

        // Shows the matching "powered by" badge for the three remote providers and hides it for
        // any other provider.
        when (gifProvider) {
            GifProvider.GIPHY -> {
                providerIcon!!.run {
                    setImageResource(R.drawable.bg_powered_by_giphy)
                    visibility = View.VISIBLE
                }
            }

            GifProvider.TENOR -> {
                providerIcon!!.run {
                    setImageResource(R.drawable.bg_powered_by_tenor)
                    visibility = View.VISIBLE
                }
            }

            GifProvider.REDDIT -> {
                providerIcon!!.run {
                    setImageResource(R.drawable.bg_powered_by_reddit)
                    visibility = View.VISIBLE
                }
            }

            else -> {
                providerIcon!!.visibility = View.GONE
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 is the one used by checkPermissions.
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, counts as a denial, just
            // like any single denied permission.
            val granted = grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (granted) {
                startDownload()
            } else {
                showPermissionDeniedDialog()
            }
        }
    }

    /**
     * Besides OK, offers a close button. Both that button and any dismissal hand this fragment to
     * listeners created with argument 0.
     */
    fun showPermissionDeniedDialog() {
        val builder = MaterialAlertDialogBuilder(requireContext())
        val params = builder
        params.setMessage(R.string.permissions_is_required)
        val buttonBuilder = builder.setPositiveButton(android.R.string.ok, null)
        val buttonParams = buttonBuilder
        buttonParams.setNeutralButton(R.string.action_close, DialogClickListener(this, 0))
        buttonBuilder.setOnDismissListener(DialogDismissListener(this, 0))
        buttonBuilder.create().show()
    }

    /**
     * Builds edit input from the path and asks the home screen, through the shared view model, to
     * open the editor.
     */
    override fun showTitle(gifPath: String) {
        val gif = EditInputData.Gif(gifPath)
        viewModel.events.setValue(Event(HomeEvent.NavigateEdit(gif)))
    }

    override fun startConvert(gif: ConvertInputData.Gif, config: ConvertConfig) {
        callback.onConvertGif(gif, config)
    }

    /**
     * Local items are loaded on the presenter's executor, off the main thread. Remote items are
     * downloaded. Any other item type throws IllegalStateException.
     */
    private fun startDownload() {
        val presenter = requirePresenter()
        val item = presenter.args.data.item
        if (item is LocalItemModel) {
            presenter.executor.submit(Runnable { presenter.loadLocalGif(item) })
        } else {
            if (item !is RemoteItemModel) {
                throw IllegalStateException()
            }
            presenter.remoteItem = item
            if (!TextUtils.isEmpty(item.title)) {
                presenter.detailView.showFilePath(item.title)
            }
            val url = item.originalGifUrl
            val downloadDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "GIF to Video"
            )
            // File name prefix by the GIF's source service
            val prefix = when (item.type) {
                1 -> "Giphy_"
                2 -> "Tenor_"
                3 -> "Reddit_"
                else -> throw IllegalStateException()
            }
            val file = File(downloadDir, prefix + item.id + ".gif")
            val request = DownloadRequest(file, url)
            val downloadManager = presenter.downloadManager
            val listener = presenter.downloadListener
            timber.log.Timber.d("download: %s", request)
            val tasks = downloadManager.tasks
            val task = tasks[url]
            // A download already running for the same URL is shared: this view's listener is just
            // added to it, and nothing new is enqueued.
            if (task != null) {
                task.listeners.add(listener)
            } else {
                // An existing file is reported as completed with FILE_ALREADY_EXISTS. It returns
                // before the DOWNLOADING state and busy layout are set.
                if (file.exists()) {
                    listener.onDownloadCompleted(request, null, null, DownloadStatus.FILE_ALREADY_EXISTS)
                    return
                }
                val parentFile = file.parentFile
                if (parentFile != null && !parentFile.exists()) {
                    // Creates Downloads/GIF to Video the first time, before the file URI is handed
                    // to the downloader.
                    parentFile.mkdirs()
                }
                val downloadId: Long
                try {
                    downloadId = downloadManager.downloader.enqueue(Uri.fromFile(file), url)
                    timber.log.Timber.d("download: downloadId=%d", downloadId)
                } catch (e: Exception) {
                    timber.log.Timber.e(e)
                    listener.onDownloadCompleted(request, null, null, DownloadStatus.WRONG_REQUEST)
                    return
                }
                val newTask = DownloadTask(request, downloadId)
                newTask.listeners.add(listener)
                // Registering the task under its URL lets later views and the cancel buttons find
                // it.
                tasks[url] = newTask
            }
            // The state must be set before setButtonsState so the cancel buttons see DOWNLOADING.
            presenter.downloadState = ElvoLiaPresenter.DownloadState.DOWNLOADING
            presenter.detailView.setButtonsState(presenter.buttonsState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = requireActivity()
        this.viewModel = ViewModelProvider(
            owner.viewModelStore,
            owner.defaultViewModelProviderFactory,
            owner.defaultViewModelCreationExtras
        )[HomeViewModel::class.java]
        // The fragment must become the presenter's detailView before initButtons, because
        // startDownload reports through presenter.detailView.
        requirePresenter().apply {
            detailView = this@ElvoLiaFragment
            initButtons(buttonsState, gifProvider)
        }
    }

    private fun requirePresenter(): ElvoLiaPresenter {
        return checkNotNull(presenter)
    }

    /**
     * Only buttons marked visible in the state are touched, so hidden ones keep whatever enabled
     * flag they had.
     */
    private fun setButtonsEnabled(buttonsState: ElvoLiaButtonsState, enabled: Boolean) {
        if (buttonsState.isConvertVisible) {
            mConvertBtn!!.isEnabled = enabled
        }
        if (buttonsState.isEditVisible) {
            mEditBtn!!.isEnabled = enabled
        }
        if (buttonsState.isShareVisible) {
            mShareBtn!!.isEnabled = enabled
        }
    }

    interface Callback {
        fun onElvoLiaEdit()
        fun onConvertGif(gif: ConvertInputData.Gif?, config: ConvertConfig?)
        fun dismiss()
    }

    companion object {
        @JvmField
        val NO_OP_CALLBACK: Callback = EmptyCallback

        @JvmField
        val PERMISSIONS: Array<String> = Permissions.DOWNLOAD_PERMISSIONS.toTypedArray()
    }
}

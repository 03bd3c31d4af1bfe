/*
 * Shows a conversion in Compose: a preview of the input, a progress bar and interrupt button while
 * converting, then the result with share buttons, an optional select button and a done button.
 * onCreateView decodes the input preview once and passes it, with the play mark and the close
 * action, to convertContent, whose result is shown inside AppTheme. onViewCreated turns one-shot
 * events from the fragment's GifConvertViewModel into navigation on the activity-wide
 * HomeViewModel, and clears keep-screen-on when a conversion is cancelled or converted. The
 * portrait and landscape layouts share ResultPreview and ConvertStatus; portrait stacks them,
 * landscape sets them side by side in equal halves.
 */
package com.dalvavel.giftovideo.ui.convert

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.media.codec.ConvertResult
import base.BaseFragment
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.ConvertFrame
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import java.io.File
import java.io.IOException
import pl.droidsonroids.gif.GifDrawableBuilder
import theme.AppTheme

/**
 * The convert screen: converts the input given in its arguments as soon as it opens, shows the
 * progress, then the saved result with its share, open and return actions.
 */
class GifConvertFragment : BaseFragment() {

    /** Implemented by the host activity. */
    interface Callback {
        /** Gives the converted video back to the app that asked this one to pick a video. */
        fun onGifConvertVideoReturn(uri: Uri)
    }

    /** Hands a converted video to the host, which returns it to the app that asked for it. */
    inner class ResultLauncher {
        /**
         * requireActivity throws when the fragment is detached, and the cast throws
         * ClassCastException when the host does not implement Callback.
         */
        fun launch(uri: Uri) {
            (requireActivity() as Callback).onGifConvertVideoReturn(uri)
        }
    }

    /**
     * Scoped to this fragment, so the conversion state outlives configuration changes but not the
     * fragment itself.
     */
    val viewModel: GifConvertViewModel by viewModels()

    /** Shared by every screen of the activity; carries the navigation events. */
    val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * As an inner class it resolves the activity at each launch call, not when it is constructed.
     */
    val resultLauncher = ResultLauncher()

    /**
     * Plain accessor for the delegated property, used by lambda classes such as BackPressedLambda
     * and ContinueConvertLambda.
     */
    fun viewModel(): GifConvertViewModel = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A null preview is allowed: the image view is then left empty until a result image
        // replaces it.
        val startDrawable = loadInputPreview(viewModel.fragmentData.inputData)
        val endDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_convert_play)
        // close is passed as a function reference, so every caller of it gets the cancel-first
        // check.
        val content = convertContent(this, startDrawable, endDrawable, ::close)
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    content()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen stays on while the conversion runs.
        view.keepScreenOn = viewModel.state.value is ConvertScreenState.Converting
        viewModel.eventsView.observe(viewLifecycleOwner) {
            // A null from getContentIfNotHandled, like any other event, falls into the else branch
            // and does nothing.
            when (it.getContentIfNotHandled()) {
                // GoBack is posted, for one, by BackPressedLambda when cancelConvert returns
                // false.
                ConvertState.GoBack.INSTANCE -> homeViewModel.emitNavigationEvent()
                ConvertState.GoHome.INSTANCE -> homeViewModel.openHome()
                ConvertState.Cancelled.INSTANCE, ConvertState.Converted.INSTANCE -> view.keepScreenOn = false
                else -> {}
            }
        }
    }

    /**
     * Leaves for home. While converting, the cancel dialog asks first, and leaving from it goes
     * home too.
     */
    private fun close() {
        // A false result sends the user home at once; a true one leaves the decision to the cancel
        // flow, which goes home when confirmed.
        if (!viewModel.cancelConvert(goHome = true)) {
            homeViewModel.openHome()
        }
    }

    /**
     * What is being converted: the GIF itself, or the first image of an image list, at most
     * PREVIEW_SIZE pixels wide or high. Null when it can't be read.
     */
    private fun loadInputPreview(inputData: ConvertInputData): Drawable? {
        // Only IOException is caught. An image list with no frames, or a frame whose stream can't
        // be opened, also yields null without reaching the catch.
        return try {
            when (inputData) {
                is ConvertInputData.Gif -> GifDrawableBuilder().from(File(inputData.gifPath)).build()
                is ConvertInputData.Images -> inputData.framesContainer.toFrames().firstOrNull()
                    ?.let { loadPreviewBitmap(it) }
                    ?.let { BitmapDrawable(resources, it) }
            }
        } catch (e: IOException) {
            timber.log.Timber.e(e)
            null
        }
    }

    private fun loadPreviewBitmap(frame: ConvertFrame): Bitmap? {
        val resolver = requireContext().contentResolver
        // First pass decodes only the bounds: with inJustDecodeBounds no pixels are allocated,
        // only outWidth and outHeight are filled.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(frame.uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        // Doubles the sample size while the longer side divided by it exceeds PREVIEW_SIZE. For
        // 3000x2000: 3000, 1500 and 750 are all over 720, so it stops at 8 and decodes about
        // 375x250. If the bounds could not be read, the loop ends at once with 1.
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > PREVIEW_SIZE) {
            sampleSize *= 2
        }
        // The second pass opens a new stream, since use closed the first one after reading the
        // bounds.
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        return resolver.openInputStream(frame.uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /**
     * The preview above the progress or the result actions.
     */
    @Composable
    fun ConvertingForPortrait(
        state: ConvertScreenState,
        progress: Float,
        startDrawable: Drawable?,
        endDrawable: Drawable?,
        launch: () -> Unit,
        onClose: () -> Unit,
        relaunch: () -> Unit,
        saveGif: (String?) -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives the preview all the height the status below does not take.
            ResultPreview(
                state, startDrawable, endDrawable, relaunch,
                Modifier.weight(1f).fillMaxWidth()
            )
            Spacer(Modifier.height(16.dp))
            ConvertStatus(state, progress, launch, onClose, saveGif)
        }
    }

    /**
     * The preview beside the progress or the result actions.
     */
    @Composable
    fun ConvertingForLandscape(
        state: ConvertScreenState,
        progress: Float,
        startDrawable: Drawable?,
        endDrawable: Drawable?,
        launch: () -> Unit,
        onClose: () -> Unit,
        relaunch: () -> Unit,
        saveGif: (String?) -> Unit,
    ) {
        // Both halves carry weight(1f), so preview and status share the width equally after the
        // spacer.
        Row(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ResultPreview(
                state, startDrawable, endDrawable, relaunch,
                Modifier.weight(1f).fillMaxSize()
            )
            Spacer(Modifier.size(16.dp))
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ConvertStatus(state, progress, launch, onClose, saveGif)
            }
        }
    }

    /**
     * The input while converting, then the result. A video result carries the play mark
     * (endDrawable) and opens in a player when tapped.
     */
    @Composable
    private fun ResultPreview(
        state: ConvertScreenState,
        startDrawable: Drawable?,
        endDrawable: Drawable?,
        relaunch: () -> Unit,
        modifier: Modifier,
    ) {
        // The result is only read in the Idle state; while converting it is null and the input
        // preview is shown.
        val result = (state as? ConvertScreenState.Idle)?.result
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            AndroidView(
                factory = { ImageView(it).apply { scaleType = ImageView.ScaleType.FIT_CENTER } },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    when {
                        // A video result supplies a bitmap and a GIF result a drawable; a result
                        // without an image falls back to the input preview.
                        result is ConvertResult.Video && result.videoConvertDrawable != null ->
                            view.setImageBitmap(result.videoConvertDrawable)
                        result is ConvertResult.Gif && result.gifConvertDrawable != null ->
                            view.setImageDrawable(result.gifConvertDrawable)
                        else -> view.setImageDrawable(startDrawable)
                    }
                }
            )
            // Drawn after the image in the centered Box, so the play mark sits over its middle.
            if (result is ConvertResult.Video) {
                AndroidView(
                    factory = { ImageView(it) },
                    modifier = Modifier.size(64.dp).clickable(onClick = relaunch),
                    update = { it.setImageDrawable(endDrawable) }
                )
            }
        }
    }

    @Composable
    private fun ColumnScope.ConvertStatus(
        state: ConvertScreenState,
        progress: Float,
        launch: () -> Unit,
        onClose: () -> Unit,
        saveGif: (String?) -> Unit,
    ) {
        when (state) {
            is ConvertScreenState.Converting -> {
                Text(
                    text = stringResource(R.string.convert_progress, (progress * 100).toInt()),
                    style = MaterialTheme.typography.subtitle1,
                )
                Spacer(Modifier.height(8.dp))
                LinearProgressIndicator(progress = progress, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(16.dp))
                // Interrupt goes through close, so a running conversion is asked about before
                // leaving.
                OutlinedButton(onClick = onClose) {
                    Text(stringResource(R.string.interrupt))
                }
            }

            is ConvertScreenState.Idle -> {
                val isVideo = state.result is ConvertResult.Video
                Text(
                    text = stringResource(if (isVideo) R.string.convert_saved_video else R.string.convert_saved_gif),
                    style = MaterialTheme.typography.subtitle1,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(16.dp))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)) {
                    // Each button passes its package to saveGif, or null for the last one, the
                    // chooser.
                    for ((label, packageName) in shareTargets) {
                        OutlinedButton(onClick = { saveGif(packageName) }) {
                            Text(stringResource(label))
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                // The select button appears only for a video result when the screen was opened to
                // pick a video.
                if (isVideo && state.isPickVideoAction) {
                    Button(onClick = launch, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.convert_select))
                    }
                }
                // Uses the same onClose as the interrupt button of the converting branch.
                TextButton(onClick = onClose) {
                    Text(stringResource(R.string.convert_done))
                }
            }
        }
    }

    companion object {
        /**
         * Limit in pixels on the longer side of a decoded image preview; the GIF preview is not
         * scaled by it.
         */
        private const val PREVIEW_SIZE = 720

        /** The share buttons: a label and the app's package, or null for the system chooser. */
        private val shareTargets = listOf(
            R.string.convert_share_whatsapp to "com.whatsapp",
            R.string.convert_share_instagram to "com.instagram.android",
            R.string.convert_share_tiktok to "com.zhiliaoapp.musically",
            R.string.convert_share_more to null,
        )
    }
}

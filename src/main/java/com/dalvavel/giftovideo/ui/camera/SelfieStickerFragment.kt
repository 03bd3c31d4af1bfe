/*
 * Shows a live camera preview with a selfie segmentation overlay and a capture button that reports
 * record start, finish and too-short presses to the view model. Once camera permission is granted,
 * startCamera collects the provider from the view model, picks a lens from the cameras present and
 * calls bindCameraUseCases. That method clears all bindings, stops the previous analyzer, builds a
 * new one that is given viewModel.cameraFrames, and binds a preview and an image analysis. The
 * state shared across these steps lives in fields: provider, lens, selector, analyzer and the
 * useCaseBound flag. Navigation events from the view model are passed on to the activity's
 * HomeViewModel.
 */
package com.dalvavel.giftovideo.ui.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import base.BaseCameraFragment
import butterknife.ButterKnife
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.mlkit.GraphicOverlay
import com.dalvavel.giftovideo.mlkit.SelfieSegmenterAnalyzer
import com.dalvavel.giftovideo.ui.home.HomeEvent
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import config.FirebaseRemoteConfigHolder
import dagger.Lazy
import event.Event
import java.util.concurrent.Executor
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logging.Logger
import app.camera.CameraHandle

class SelfieStickerFragment : BaseCameraFragment() {

    private val viewModel: SelfieStickerViewModel by viewModels()

    private val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed. A denial does nothing, and the camera stays unstarted.
     */
    val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                startCamera()
            }
        }

    /**
     * Whatever result the started activity returns, the camera starts only if the permission is
     * granted by then.
     */
    val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
        }

    @Inject
    lateinit var cameraHandle: CameraHandle

    @Inject
    lateinit var mainExecutor: Executor

    @Inject
    lateinit var firebaseCrashlytics: Lazy<FirebaseCrashlytics>

    @Inject
    lateinit var firebaseRemoteConfigHolder: FirebaseRemoteConfigHolder

    lateinit var previewView: PreviewView

    lateinit var graphicOverlay: GraphicOverlay

    lateinit var cameraSwitch: Button

    lateinit var captureButton: CameraVideoButton

    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Starts on the front lens and survives rebinds, so a user's switch is kept when the provider
     * emits again, unless only one lens exists.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT

    /**
     * Must be set before bindCameraUseCases reaches bindToLifecycle, which dereferences it with
     * !!; startCamera and the switch button both set it first.
     */
    private var cameraSelector: CameraSelector? = null

    private var preview: Preview? = null

    /**
     * Replaced on every bind; the previous instance is stopped before a new one is built.
     */
    private var analyzer: SelfieSegmenterAnalyzer? = null

    /**
     * Set when the use cases are bound, so the next analysed frame gives the overlay its image
     * size.
     */
    private var useCaseBound = false

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.selfie_sticker_fragment, group, false)
        ButterKnife.bind(this, view)

        // Toggles between the two lenses. For example, BACK becomes FRONT, and FRONT (or any other
        // value) becomes BACK, followed by a full rebind.
        cameraSwitch.setOnClickListener {
            lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
                CameraSelector.LENS_FACING_FRONT
            } else {
                CameraSelector.LENS_FACING_BACK
            }
            cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
            bindCameraUseCases()
        }

        captureButton.videoDuration = 15000L
        captureButton.touchEnabled = true
        captureButton.videoEnabled = false
        // A short press asks the view model to report a too-short duration, and start and finish
        // drive recording. A single tap is only logged.
        captureButton.actionListener = object : CameraVideoButton.ActionListener {
            override fun onShortPress() {
                viewModel.handleDurationTooShortError()
            }

            override fun onRecordStart() {
                viewModel.handleStartRecord()
            }

            override fun onSingleTap() {
                Logger.d("onSingleTap")
            }

            override fun onRecordFinish() {
                viewModel.handleEndRecord()
            }
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analyzer by setting its shutdown flag, marking it stopped and cancelling its
        // timer. onStop runs the same three steps, so they run twice when the fragment is stopped
        // and then destroyed.
        analyzer?.let {
            it.executor.shutdown.set(true)
            it.isStopped = true
            it.timer.cancel()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops frame analysis whenever the fragment stops. On the next start, the collection in
        // startCamera rebinds and builds a fresh analyzer.
        analyzer?.let {
            it.executor.shutdown.set(true)
            it.isStopped = true
            it.timer.cancel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With permission already granted, the camera starts at once. Otherwise the request result
        // arrives in cameraPermissionLauncher.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }

        viewModel.uiEventsLive.observe(viewLifecycleOwner) {
            // getContentIfNotHandled hands each event out once, so a repeat delivery (for example
            // after the view is recreated) falls to the no-op branch. NavigateEdit wraps the
            // recorded frames as EditInputData.SelfieSticker for the home screen.
            when (val event = it.getContentIfNotHandled()) {
                is NavigationEvent.NavigateEdit -> homeViewModel.events.value =
                    Event(HomeEvent.NavigateEdit(EditInputData.SelfieSticker(event.framesData)))
                is NavigationEvent.DurationTooShort ->
                    Toast.makeText(requireContext(), R.string.selfie_sticker_too_short, Toast.LENGTH_SHORT).show()
                else -> { /* no-op */
                }
            }
        }
    }

    private fun startCamera() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and is cancelled when it
            // stops, so every provider emission, including the one after a restart, reselects the
            // camera and rebinds. Until the provider is ready there is nothing to select.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.cameraProvider.filterNotNull().collect {
                    cameraProvider = it

                    val frontCamera = CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                        .build()
                    val backCamera = CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                        .build()

                    val hasFrontCamera: Boolean = try {
                        // A CameraInfoUnavailableException counts as no camera.
                        cameraProvider?.hasCamera(frontCamera) == true
                    } catch (e: CameraInfoUnavailableException) {
                        Logger.e(e)
                        false
                    }

                    val hasBackCamera: Boolean = try {
                        cameraProvider?.hasCamera(backCamera) == true
                    } catch (e: CameraInfoUnavailableException) {
                        Logger.e(e)
                        false
                    }

                    Logger.d("startCamera: hasFront=$hasFrontCamera, hasBack=$hasBackCamera")

                    // With no camera at all, the exception is recorded and the home view model is
                    // asked to navigate, and nothing is bound.
                    if (!hasFrontCamera && !hasBackCamera) {
                        firebaseCrashlytics.get()
                            .recordException(IllegalStateException("No camera"))
                        homeViewModel.emitNavigationEvent()
                    } else if (hasFrontCamera && hasBackCamera) {
                        // With both lenses present, the switch is shown and the current lensFacing
                        // picks the selector.
                        cameraSwitch.visibility = View.VISIBLE
                        cameraSelector =
                            if (lensFacing != CameraSelector.LENS_FACING_FRONT) backCamera else frontCamera
                        bindCameraUseCases()
                    } else {
                        // With one lens, lensFacing is forced to match it, so the camera2 lookup
                        // in bindCameraUseCases and the overlay mirroring agree with the bound
                        // camera.
                        if (hasFrontCamera) {
                            lensFacing = CameraSelector.LENS_FACING_FRONT
                            cameraSelector = frontCamera
                        } else {
                            lensFacing = CameraSelector.LENS_FACING_BACK
                            cameraSelector = backCamera
                        }
                        bindCameraUseCases()
                    }
                }
            }
        }
    }

    private fun bindCameraUseCases() {
        // Before the provider's first emission there is nothing to bind, so switch presses are
        // ignored.
        val provider = cameraProvider ?: return

        // Clears every use case bound by the previous call before anything new is built.
        provider.unbindAll()

        val cameraManager = cameraHandle.cameraManager
        var cameraCharacteristics: CameraCharacteristics? = null
        try {
            // Scans the camera2 ids for the first whose LENS_FACING equals lensFacing. The match
            // is used only to log its SurfaceTexture output sizes. An access failure is logged and
            // skips that log.
            val cameraIds = cameraManager.cameraIdList
            for (cameraId in cameraIds) {
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                val availableLensFacing = characteristics.get(
                    CameraCharacteristics.LENS_FACING
                )
                if (availableLensFacing != null) {
                    if (availableLensFacing == lensFacing) {
                        cameraCharacteristics = characteristics
                        break
                    }
                }
            }
        } catch (e: CameraAccessException) {
            Logger.e(e)
        }

        cameraCharacteristics?.let { characteristics ->
            val configurationMap = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
            )
            val outputSizes = configurationMap?.getOutputSizes(SurfaceTexture::class.java)
            Logger.d("bindAllCameraUseCases: outputSizes=$${outputSizes?.toList()}")
        }

        preview?.let {
            provider.unbind(it)
        }

        // The old analyzer is stopped before the new one is built, so a rebind such as a lens
        // switch does not leave it running alongside its replacement.
        analyzer?.let {
            it.executor.shutdown.set(true)
            it.isStopped = true
            it.timer.cancel()
        }
        // If construction throws, the error is logged and the method returns. Because unbindAll
        // has already run, no preview or analysis stays bound until the next bind.
        analyzer = try {
            SelfieSegmenterAnalyzer(
                context = requireContext(),
                channel = viewModel.cameraFrames,
                firebaseCrashlytics = firebaseCrashlytics,
                transparentBackground = firebaseRemoteConfigHolder.isTransparentSelfieStickerAllowed()
            )
        } catch (e: Exception) {
            Logger.e(e)
            null
        } ?: return

        val newPreview = Preview.Builder().build()
        preview = newPreview
        // Set together with the new preview, so the first frame of this binding, and only that
        // frame, sends the image size to the overlay.
        useCaseBound = true
        newPreview.setSurfaceProvider(mainExecutor) { request ->
            previewView.surfaceProvider.onSurfaceRequested(request)
        }
        // Frames are analysed on the main executor: the first one after binding gives the overlay
        // the upright image size, mirrored for the front camera, and every one goes to the
        // segmenter.
        val segmenterAnalyzer = analyzer!!
        val analysis = ImageAnalysis.Builder().build()
        analysis.setAnalyzer(mainExecutor) { imageProxy ->
            if (useCaseBound) {
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                val mirrored = lensFacing == CameraSelector.LENS_FACING_FRONT
                // The overlay gets the upright size. For example, a 640x480 frame with rotation 90
                // is reported as 480x640, while 0 or 180 keeps 640x480.
                if (rotationDegrees == 0 || rotationDegrees == 180) {
                    graphicOverlay.setImageInfo(imageProxy.width, imageProxy.height, mirrored)
                } else {
                    graphicOverlay.setImageInfo(imageProxy.height, imageProxy.width, mirrored)
                }
                useCaseBound = false
            }
            // Every frame, the first included, goes to the segmenter together with the overlay it
            // draws on.
            segmenterAnalyzer.analyze(imageProxy, graphicOverlay)
        }
        try {
            // Binds to the fragment's own lifecycle, not the view's. A failed bind is only logged,
            // which leaves the camera unbound.
            provider.bindToLifecycle(this, cameraSelector!!, newPreview, analysis)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }
}

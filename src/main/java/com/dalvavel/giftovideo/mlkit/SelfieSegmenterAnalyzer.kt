package com.dalvavel.giftovideo.mlkit

import channels.BufferedOutbox
import channels.Outbox

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import app.camera.CameraFrame

import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzje
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzmo
import com.google.mlkit.vision.segmentation.internal.SegmenterImpl

import java.util.concurrent.Executor

import components.ComponentContainer
import components.ExecutorHolder

import segmenters.SegmenterFactory
import callbacks.ModelCallback

import options.SegmenterOptions

import logging.Logger

import di.Lazy

import results.SegmentationMaskResult

import reporting.CrashlyticsLogger

class SelfieSegmenterAnalyzer(
    context: Context,
    channel: BufferedOutbox<CameraFrame>,
    val optionsProvider: Lazy<CrashlyticsLogger>,
    val enabled: Boolean,
) :
    SegmenterAnalyzerBase<SegmentationMaskResult>(context) {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            // DST_OUT clears destination pixels wherever the source draws, so drawing with this
            // paint cuts those areas out.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

    val channel: Outbox<CameraFrame> = channel

    val segmenter: SegmenterImpl

    /**
     * The segmenter is built once per analyzer, from the factory and executor held by the shared
     * ComponentContainer; every analyze call locks on it.
     */
    init {
        val builder = SegmenterOptions.Builder()
        builder.detectorMode = 1
        builder.rawSizeMask = true
        val options = SegmenterOptions(builder)
        val container = ComponentContainer.getInstance()
        val impl = SegmenterImpl(
            container.get(SegmenterFactory::class.java).get(options),
            container.get(ExecutorHolder::class.java).executorProvider.get() as Executor
        )
        zzmo.zzb("segmentation-selfie").zzb(ModelCallback(options, 8), zzje.ON_DEVICE_SEGMENTATION_CREATE)
        segmenter = impl
        Logger.debug("created with $options")
    }
}

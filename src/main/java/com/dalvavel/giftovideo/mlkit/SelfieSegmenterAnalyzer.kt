/*
 * Selfie segmentation analyzer that builds one ML Kit segmenter in stream mode with raw-size
 * masks. It also keeps what the shared analyze flow and its listeners use: a crash reporter, a
 * transparency flag, a destination-out paint and a send-only frame channel.
 */
package com.dalvavel.giftovideo.mlkit

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import app.camera.CameraFrame

import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions

import logging.Logger

import dagger.Lazy

import com.google.mlkit.vision.segmentation.SegmentationMask

import com.google.firebase.crashlytics.FirebaseCrashlytics

class SelfieSegmenterAnalyzer(
    context: Context,
    channel: Channel<CameraFrame>,
    val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
    val transparentBackground: Boolean,
) :
    SegmenterAnalyzerBase<SegmentationMask>(context) {

    /**
     * With DST_OUT, drawing clears destination pixels wherever the source is opaque and keeps them
     * where the source is transparent.
     */
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

    /**
     * The channel is exposed only as a SendChannel, so callers using this property can send frames
     * but not receive them.
     */
    val channel: SendChannel<CameraFrame> = channel

    val segmenter: Segmenter

    /**
     * The segmenter is built once per analyzer, in stream mode with masks at the model's own size.
     */
    init {
        val options = SelfieSegmenterOptions.Builder()
            .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
            .enableRawSizeMask()
            .build()
        segmenter = Segmentation.getClient(options)
        Logger.debug("created with $options")
    }
}

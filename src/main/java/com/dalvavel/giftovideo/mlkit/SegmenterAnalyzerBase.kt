/*
 * Converts each CameraX frame from its three YUV planes into an upright ARGB bitmap with
 * RenderScript, and also hands the same frame to ML Kit selfie segmentation. The analyze method
 * packs the planes into one reusable direct buffer and converts it through allocations kept on the
 * shared YuvConverter. It then attaches listeners to the segmentation task: the bitmap and mask go
 * to a MaskSuccessListener on the main-thread executor, and failures clear the overlay. The frame
 * is closed only when the task completes, and the buffer and allocations are reused until the
 * frame size, format or buffer capacity changes.
 */
package com.dalvavel.giftovideo.mlkit

import camera.BufferUtils
import app.camera.MaskSuccessListener
import camera.TaskExecutor
import camera.YuvConverter

import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.common.InputImage

import logging.Logger

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.os.SystemClock
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.Type

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors

import java.nio.ByteBuffer
import java.util.Timer

/**
 * Subclasses must be SelfieSegmenterAnalyzer, because analyze casts this to that type to reach the
 * segmenter and the crash reporter.
 */
abstract class SegmenterAnalyzerBase<T : Any>(context: Context) {

    /**
     * When true, analyze closes each incoming frame and returns before any conversion or
     * segmentation.
     */
    var isStopped = false

    /**
     * Success and failure listeners run on this executor, which is built around the main-thread
     * executor.
     */
    val executor = TaskExecutor(TaskExecutors.MAIN_THREAD)

    val timer = Timer()
    /**
     * Holds the reused YUV buffer, byte array, RenderScript allocations and conversion script
     * across frames.
     */
    val yuvConverter = YuvConverter(context)

    fun analyze(imageProxy: ImageProxy, overlay: GraphicOverlay) {
        // This start time goes to the success listener along with a second timestamp taken when
        // the listeners are attached.
        val startAt = SystemClock.elapsedRealtime()
        // CameraX delivers no further frames until an ImageProxy is closed, so skipped frames are
        // closed here too.
        if (isStopped) {
            imageProxy.close()
            return
        }

        val converter = yuvConverter
        val cachedBuffer = converter.yuvBuffer
        val width = imageProxy.width
        val height = imageProxy.height
        val planes = imageProxy.planes
        val yPlane = planes[0]
        val yBuffer = yPlane.buffer
        val yRowStride = yPlane.rowStride
        val yPixelStride = yPlane.pixelStride
        val chromaWidth = width / 2
        val chromaHeight = height / 2
        val uPlane = planes[1]
        val uBuffer = uPlane.buffer
        val uRowStride = uPlane.rowStride
        val uPixelStride = uPlane.pixelStride
        val vPlane = planes[2]
        val vBuffer = vPlane.buffer
        val vRowStride = vPlane.rowStride
        val vPixelStride = vPlane.pixelStride
        // Rows are copied as runs of width bytes, which only holds when the luma bytes in a row
        // are adjacent.
        if (yPixelStride != 1) {
            throw IllegalArgumentException(
                String.format("Pixel stride for Y plane must be 1 but got %d instead", yPixelStride)
            )
        }
        if (uPixelStride != vPixelStride || uRowStride != vRowStride) {
            throw IllegalArgumentException(
                String.format(
                    "U and V planes must have the same pixel and row strides but got pixel=%d row=%d for U and pixel=%d and row=%d for V",
                    uPixelStride, uRowStride, vPixelStride, vRowStride
                )
            )
        }
        // A stride of 1 means separate U and V planes, and a stride of 2 means the chroma bytes
        // are interleaved.
        if (uPixelStride != 1 && uPixelStride != 2) {
            throw IllegalArgumentException("Supported pixel strides for U and V planes are 1 and 2")
        }
        // Planar chroma is fed as YUV_420_888, interleaved chroma as NV21
        val yuvFormat = if (uPixelStride == 1) ImageFormat.YUV_420_888 else ImageFormat.NV21

        // YUV 4:2:0 stores a full luma plane plus two quarter-size chroma planes, so a 640x480
        // frame needs 307200 + 2 * 76800 = 460800 bytes.
        val size = width * height * 3 / 2
        // The cached buffer is reused only when it is direct, writable and at least size bytes, so
        // a reused buffer may be larger than size.
        val yuvBuffer = if (cachedBuffer == null || cachedBuffer.capacity() < size ||
            cachedBuffer.isReadOnly || !cachedBuffer.isDirect
        ) {
            ByteBuffer.allocateDirect(size)
        } else {
            cachedBuffer
        }
        yuvBuffer.rewind()

        // Copy the planes into one contiguous buffer, dropping any row padding
        val ySize = width * height
        val chromaSize = chromaWidth * chromaHeight
        // Padded rows are copied one at a time: with width 640 and a row stride of 704, each of
        // the 480 rows copies 640 bytes starting at row * 704, which drops the 64 padding bytes.
        if (yRowStride > width) {
            if (yPixelStride != 1) {
                throw IllegalArgumentException("use removePaddingCompact with pixelStride == 1")
            }
            yuvBuffer.position(0)
            for (row in 0 until height) {
                yuvBuffer.put(BufferUtils.subBuffer(yBuffer, row * yRowStride, width))
            }
        } else {
            yuvBuffer.position(0)
            yuvBuffer.put(yBuffer)
        }
        // In the planar layout, U follows the luma plane at ySize and V follows U at ySize +
        // chromaSize.
        if (yuvFormat == ImageFormat.YUV_420_888) {
            if (uRowStride > chromaWidth) {
                if (uPixelStride != 1) {
                    throw IllegalArgumentException("use removePaddingCompact with pixelStride == 1")
                }
                yuvBuffer.position(ySize)
                for (row in 0 until chromaHeight) {
                    yuvBuffer.put(BufferUtils.subBuffer(uBuffer, row * uRowStride, chromaWidth))
                }
                val vOffset = ySize + chromaSize
                if (vPixelStride != 1) {
                    throw IllegalArgumentException("use removePaddingCompact with pixelStride == 1")
                }
                yuvBuffer.position(vOffset)
                for (row in 0 until chromaHeight) {
                    yuvBuffer.put(BufferUtils.subBuffer(vBuffer, row * vRowStride, chromaWidth))
                }
            } else {
                yuvBuffer.position(ySize)
                yuvBuffer.put(uBuffer)
                yuvBuffer.position(ySize + chromaSize)
                yuvBuffer.put(vBuffer)
            }
        } else {
            // In the interleaved layout each row holds chromaWidth byte pairs, so a row is
            // chromaWidth * 2 bytes (640 for a 640-wide frame), written right after the luma
            // plane.
            val rowLength = chromaWidth * 2
            if (uRowStride > rowLength) {
                if (uPixelStride != 2) {
                    throw IllegalArgumentException("use removePaddingNotCompact pixelStride == 2")
                }
                yuvBuffer.position(ySize)
                val lastRow = chromaHeight - 1
                for (row in 0 until lastRow) {
                    yuvBuffer.put(BufferUtils.subBuffer(vBuffer, row * uRowStride, rowLength))
                }
                yuvBuffer.put(BufferUtils.subBuffer(uBuffer, lastRow * uRowStride - 1, rowLength))
            } else {
                yuvBuffer.position(ySize)
                val end = chromaHeight * vRowStride - 1
                yuvBuffer.put(if (vBuffer.capacity() > end) BufferUtils.subBuffer(vBuffer, 0, end) else vBuffer)
                val lastU = uBuffer.get(uBuffer.capacity() - 1)
                yuvBuffer.put(yuvBuffer.capacity() - 1, lastU)
            }
        }
        yuvBuffer.rewind()
        converter.yuvBuffer = yuvBuffer

        // Recreate the allocations when the frame geometry or format changed
        val inputAllocation = converter.inputAllocation
        // The allocations and byte array are rebuilt when the frame size or chroma format changes,
        // or when the buffer capacity no longer matches the byte array, since get reads exactly
        // bytes.size bytes.
        if (inputAllocation == null ||
            inputAllocation.type.x != imageProxy.width ||
            inputAllocation.type.y != imageProxy.height ||
            inputAllocation.type.yuv != yuvFormat ||
            converter.bytes.size != yuvBuffer.capacity()
        ) {
            val renderScript = converter.renderScript
            val yuvType = Type.Builder(renderScript, Element.U8(renderScript))
                .setX(imageProxy.width)
                .setY(imageProxy.height)
                .setYuvFormat(yuvFormat)
            converter.inputAllocation =
                Allocation.createTyped(renderScript, yuvType.create(), Allocation.USAGE_SCRIPT)
            converter.bytes = ByteArray(yuvBuffer.capacity())
            val rgbaType = Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                .setX(imageProxy.width)
                .setY(imageProxy.height)
            converter.outputAllocation =
                Allocation.createTyped(renderScript, rgbaType.create(), Allocation.USAGE_SCRIPT)
        }
        yuvBuffer.get(converter.bytes)
        converter.inputAllocation!!.copyFrom(converter.bytes)
        val script = converter.yuvToRgbScript
        script.setInput(converter.inputAllocation)
        script.forEach(converter.outputAllocation)
        // The bitmap starts in the sensor's orientation, and a nonzero rotation such as 90 degrees
        // turns a 640x480 bitmap into a new 480x640 one.
        var bitmap = Bitmap.createBitmap(imageProxy.width, imageProxy.height, Bitmap.Config.ARGB_8888)
        converter.outputAllocation!!.copyTo(bitmap)
        if (imageProxy.imageInfo.rotationDegrees != 0) {
            val matrix = Matrix()
            matrix.setRotate(imageProxy.imageInfo.rotationDegrees.toFloat())
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        }

        // Build the detector input from the camera image
        val image = imageProxy.image!!
        val rotationDegrees = imageProxy.imageInfo.rotationDegrees
        // ML Kit is given the same rotation that was applied to the bitmap.
        val imageFrame = InputImage.fromMediaImage(image, rotationDegrees)

        // Run segmentation; a closed detector or an input smaller than 32 pixels in either
        // dimension yields a failed task.
        val segmenter = (this as SelfieSegmenterAnalyzer).segmenter
        @Suppress("UNCHECKED_CAST")
        val maskTask: Task<T> = segmenter.process(imageFrame) as Task<T>

        // The success listener receives the start time, the time the listeners were attached, this
        // analyzer, the overlay and the converted bitmap.
        val listenedTask = maskTask
            .addOnSuccessListener(
                executor,
                MaskSuccessListener(startAt, SystemClock.elapsedRealtime(), this, overlay, bitmap)
            )
            .addOnFailureListener(executor) { e ->
                // The overlay keeps no stale frame, and the failure is reported.
                overlay.clear()
                overlay.postInvalidate()
                Logger.e(e)
                (this as SelfieSegmenterAnalyzer).firebaseCrashlytics.get().recordException(e)
            }
        // Closing on completion keeps the frame open until the task has finished with it, whether
        // it succeeded or failed.
        listenedTask.addOnCompleteListener { imageProxy.close() }
    }
}

/*
 * Starts a recording: picks a fresh numbered cache directory, empties it, then launches the camera
 * producer and the frame saver on the model's dispatcher. The two coroutines are joined by an
 * unbounded channel. The job, deferred results, directory and channel are stored on the model for
 * the end handler to stop and collect.
 */
package com.dalvavel.giftovideo.ui.camera

import capture.CaptureMode
import files.FileUtils
import record.RecordCounter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class HandleStartRecord(private val model: SelfieStickerViewModel) {

    operator fun CoroutineScope.invoke() {
        // Unlimited capacity means trySend from the producer succeeds while the channel is open,
        // however far saves lag behind.
        val framesChannel = Channel<SelfieStickerViewModel.Frame>(Channel.UNLIMITED)

        val captureMode = CaptureMode.CAMERA
        val dirIndex = RecordCounter.nextIndex
        // Each recording gets a new numbered directory, e.g. index 3 gives camera/3 under
        // the cache directory.
        RecordCounter.nextIndex = dirIndex + 1
        val outputDirPrefix = model.appFilesProvider.resolveCacheDir()

        @Suppress("KotlinConstantConditions")
        val subDir = when (captureMode) {
            CaptureMode.EDIT -> "edit"
            CaptureMode.CAMERA -> "camera"
        }
        val outputDir = File(outputDirPrefix, "$subDir/$dirIndex")
        // Each direct child left from an earlier use is passed to FileUtils.delete; the directory
        // itself is then removed and recreated.
        if (outputDir.isDirectory) {
            outputDir.listFiles()?.forEach { FileUtils.delete(it) }
        }
        outputDir.delete()
        outputDir.mkdirs()

        // Producer and saver run concurrently; the saver keeps reading until HandleEndRecord
        // closes the channel.
        model.framesJob = launch(model.dispatcher) {
            LaunchCameraProcessor(model, framesChannel).run()
        }
        model.framesState = async(model.dispatcher) {
            executeTasksAsync(framesChannel, outputDir)
        }
        model.outputDir = outputDir
        model.framesChannel = framesChannel
    }
}

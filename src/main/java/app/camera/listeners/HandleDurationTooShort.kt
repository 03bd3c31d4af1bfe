/*
 * Stops the model's frame work, then deletes its output directory and the files in it.
 */
package app.camera.listeners

import com.dalvavel.giftovideo.ui.camera.SelfieStickerViewModel
import files.FileUtils
import java.io.File
import kotlinx.coroutines.cancelAndJoin

suspend fun handleDurationTooShort(model: SelfieStickerViewModel) {
    val job = model.framesJob
    // Each job is cancelled and awaited, so it has finished before the files are deleted.
    job?.cancelAndJoin()
    model.framesChannel?.close(null)
    model.framesState?.cancelAndJoin()
    val tempDir: File? = model.outputDir

    if (tempDir != null && tempDir.isDirectory()) {
        // A null listing skips the children; the directory delete is still tried.
        val children: Array<File>? = tempDir.listFiles()
        if (children != null) {
            for (file in children) {
                FileUtils.delete(file)
            }
        }
        tempDir.delete()
    } else if (tempDir != null) {
        tempDir.delete()
    }
}

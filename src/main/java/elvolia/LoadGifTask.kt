package elvolia

import android.os.Handler
import app.appstate.GifSizeReader
import app.media.GetGifFileBlockingCoroutine
import app.media.GifDrawableLoader
import com.dalvavel.giftovideo.ui.home.LocalItemModel
import kotlinx.coroutines.runBlocking
import logging.Logger
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifIOException
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Loads the item's GIF for the detail screen on a background thread and hands it to the presenter
 * on the main thread; a GIF that can't be loaded is reported and the screen says so.
 */
class LoadGifTask(val presenter: ElvoLiaPresenter, val item: LocalItemModel) : Runnable {

    override fun run() {
        val handler: Handler = presenter.handler
        val repository = presenter.storage
        try {
            // Both loads block the calling thread until the coroutine finishes.
            val file = runBlocking(EmptyCoroutineContext) {
                GetGifFileBlockingCoroutine(repository, item).invoke()
            }
            // A null size result means the file is not a GIF.
            val info = GifSizeReader.readGifSize(file) ?: throw IllegalStateException("Not a GIF!")
            val drawable = try {
                val width = info.width
                val height = info.height
                runBlocking(EmptyCoroutineContext) {
                    GifDrawableLoader(width, height, repository, file).loadGifDrawableBlocking()
                } as GifDrawable
            } catch (error: GifIOException) {
                // Decode failures keep the item, the path and the byte length for the report.
                throw IllegalStateException(
                    "GIF error, item=" + item + ", file=" + file + ", length=" + file.length(),
                    error
                )
            }
            handler.post(PresenterRunnable(presenter, file, item, info, drawable, 0))
        } catch (error: Exception) {
            Logger.error(error)
            val wrapped = Exception(error)
            presenter.analytics.recordException(wrapped)
            handler.post { presenter.detailView.showLoading() }
        }
    }
}

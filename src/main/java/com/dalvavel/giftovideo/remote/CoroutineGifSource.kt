package com.dalvavel.giftovideo.remote

import com.dalvavel.giftovideo.GifSource
import com.dalvavel.giftovideo.Item
import com.dalvavel.giftovideo.ItemsCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A [GifSource] that loads each page in [scope] off the main thread and hands it on on the main
 * thread. A page that comes back empty ends the list until [reset]. Used on the main thread.
 */
abstract class CoroutineGifSource(private val scope: CoroutineScope) : GifSource {

    private var job: Job? = null
    private var ended = false

    protected abstract suspend fun loadItems(page: Int): List<Item>

    /** Forgets what earlier pages kept. */
    protected open fun onReset() {}

    override fun reset() {
        job?.cancel()
        job = null
        ended = false
        onReset()
    }

    override fun load(page: Int, callback: ItemsCallback): Boolean {
        if (job != null || ended) return false
        job = scope.launch(Dispatchers.Main) {
            val items = try {
                withContext(Dispatchers.IO) { loadItems(page) }
            } catch (e: Exception) {
                Timber.e(e)
                emptyList()
            }
            job = null
            ended = items.isEmpty()
            callback.onItemsLoaded(items)
        }
        return true
    }
}

/*
 * Runs GetGifFileCoroutine on the repository's ioDispatcher and returns its File or passes on its
 * exception.
 */
package app.media

import com.dalvavel.giftovideo.ui.home.LocalItemModel
import kotlinx.coroutines.withContext

class GetGifFileBlockingCoroutine(
    private val repository: MediaStoreHelper,
    private val item: LocalItemModel,
) {

    suspend operator fun invoke() = withContext(repository.ioDispatcher) {
        GetGifFileCoroutine(repository, item).invoke()
    }

}

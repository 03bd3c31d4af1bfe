/*
 * Fetches one page of 50 listing entries for a subreddit and keeps only entries that have an id,
 * are not self or over-18 posts, and carry a GIF preview variant. Each kept entry becomes a
 * GifItem that uses the same URL as both preview and original, wrapped in a RemoteItem with the
 * requested page key; the listing's before and after become the prev and next keys.
 */
package app.reddit

import android.text.TextUtils
import app.reddit.net.GifItem
import app.reddit.net.PageData
import app.reddit.net.RemoteItem
import app.reddit.net.RemoteServices

class RedditRepository(private val api: RemoteServices) {

    suspend fun fetchListing(subreddit: String, pageKey: String?): PageData<String, RemoteItem> {
        // A missing listing body throws here, and RedditPagingSource turns that into
        // LoadResult.Error.
        val data = api.redditApi.listing(subreddit, 50, pageKey).data!!

        val gifs = data.children!!
            .mapNotNull { children -> children.data }
            .mapNotNull { dataItem ->
                if (TextUtils.isEmpty(dataItem.id) || dataItem.isSelf || dataItem.over18) {
                    null
                } else {
                    dataItem.preview?.images?.firstOrNull()?.variants?.gif?.source?.url?.let { url ->
                        GifItem(
                            dataItem.id,
                            dataItem.title,
                            dataItem.thumbnail.takeIf {
                                // The three listed thumbnail values become null; any other value
                                // passes through unchanged.
                                when (it) {
                                    "self", "image", "default" -> false
                                    else -> true
                                }
                            },
                            previewGifUrl = url,
                            originalGifUrl = url
                        )
                    }
                }
            }

        return PageData(
            data = gifs.map { gif -> RemoteItem(3, gif, pageKey) },
            prevKey = data.before,
            nextKey = data.after
        )
    }
}

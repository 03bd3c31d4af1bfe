/*
 * Converts Giphy API responses into pages of remote items and fetches trending search terms.
 * fetchPage runs a request lambda, such as an invoked GiphySearchRequest or GiphyTrendingRequest;
 * those reach the network through this repository's api and read the API key themselves.
 */
package app.giphy

import android.text.TextUtils
import app.config.ConfigValues
import app.reddit.net.GifItem
import app.reddit.net.PageData
import app.reddit.net.RemoteItem
import app.reddit.net.RemoteServices
import com.dalvavel.gifs.giphy.model.GiphyResponse

class GiphyRepository(
    val api: RemoteServices
) {

    // Loads one page of 25 items; page keys are item offsets.
    suspend fun fetchPage(
        key: Int?,
        request: suspend () -> GiphyResponse
    ): PageData<Int, RemoteItem> {
        // A null key means the first page, offset 0.
        val page = key ?: 0
        // The request carries its own offset, so key only shapes the neighbouring keys and the
        // refresh key.
        val response = request.invoke()
        // The previous key is null on the first page and otherwise page minus 25. The next key is
        // always page plus 25, so key 50 gives 25 and 75. Items with an empty id or no original
        // URL are dropped, and a null data list throws.
        return PageData(
            ArrayList<GifItem>().also { list ->
                list.addAll(response.data!!.mapNotNull { dataItem ->
                    val item = dataItem!!
                    if (TextUtils.isEmpty(item.id)) null else item.images
                        ?.original
                        ?.url
                        ?.let {
                            val stillUrl = item.images.fixed_width_still?.url
                            val downsampledUrl = item.images.fixed_width_downsampled?.url
                            item.images.original?.size?.let { size -> Integer.parseInt(size) }
                            GifItem(
                                item.id,
                                item.title,
                                stillUrl,
                                downsampledUrl,
                                it
                            )
                        }
                })
            }.map { RemoteItem(type = 1, gifItem = it, refreshKey = key) },
            page.takeIf { it != 0 }?.plus(-25),
            page + 25
        )
    }

    suspend fun getTrendingSearches(): List<String> {
        val giphyApi = api.giphyApi
        val config = com.zipoapps.premiumhelper.PremiumHelper.getInstance().configuration
        val apiKey = ConfigValues.getString(config, "key_giphy", "YOUR_GIPHY_API_KEY")
        return giphyApi.trendingSearches(
            apiKey = apiKey
        ).getSearches()
    }
}

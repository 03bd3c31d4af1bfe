/*
 * Converts a Tenor response into one page of RemoteItem values. fetchPage runs whatever request
 * lambda the caller passes, keeps only results that have a non-empty id and a gif url, and wraps
 * each one as a GifItem inside a RemoteItem tagged 2 along with the offset that loaded it.
 * trendingTerms reads the Tenor key from remote configuration and returns the terms from the
 * trending call.
 */
package app.tenor

import android.text.TextUtils

import app.reddit.net.GifItem
import app.reddit.net.PageData
import app.reddit.net.RemoteItem
import app.reddit.net.RemoteServices

import com.dalvavel.gifs.tenor.model.TenorResponse
import com.zipoapps.premiumhelper.PremiumHelper

class TenorRepository(val service: RemoteServices) {

    suspend fun fetchPage(
        offset: String?,
        request: suspend () -> TenorResponse,
    ): PageData<String, RemoteItem> {
        val response = request()
        // The !! on results and on each entry throws if either is null, and the paging sources
        // shown here turn that into an error result.
        val items = response.results!!.mapNotNull { each ->
            if (!TextUtils.isEmpty(each!!.id)) {
                val mediaFormat = each.mediaFormat
                val url = mediaFormat?.gif?.url
                if (mediaFormat != null && url != null) {
                    // Only the gif url is required, so thumb and gifPrev may be null in the
                    // GifItem.
                    val thumb = mediaFormat.tinygif?.preview
                    val gifPrev = mediaFormat.nanogif?.url
                    GifItem(each.id, each.title, thumb, gifPrev, url)
                } else {
                    null
                }
            } else {
                null
            }
        }.map { RemoteItem(2, it, offset) }
        // Tenor reports "0" as the next position when there are no more results
        val nextKey = if (response.next != "0") response.next else null

        // prevKey is always null, so paging only moves forward, and a null nextKey (for example
        // when next is "0") makes this the last page.
        return PageData(items, null, nextKey)
    }

    suspend fun trendingTerms(language: String): List<String> {
        val config = PremiumHelper.getInstance().configuration
        // The placeholder default is sent whenever the configuration has no key_tenor value.
        val key = config.getString("key_tenor", "YOUR_TENOR_API_KEY")
        return service.tenorApi.trendingTerms(key, language).terms()
    }
}

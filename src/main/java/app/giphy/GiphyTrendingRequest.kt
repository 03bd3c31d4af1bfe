/*
 * Fetches one page of 25 trending Giphy results rated "g" from the given offset. It uses the
 * "key_giphy" value from remote configuration or a fixed fallback.
 */
package app.giphy

import app.config.ConfigValues
import com.dalvavel.gifs.giphy.model.GiphyResponse

class GiphyTrendingRequest(
    val repository: GiphyRepository,
    val offset: Int
) {
    suspend operator fun invoke(): GiphyResponse {
        val giphyApi = repository.api.giphyApi
        val config = com.zipoapps.premiumhelper.PremiumHelper.getInstance().configuration
        val apiKey = ConfigValues.getString(config, "key_giphy", "YOUR_GIPHY_API_KEY")
        return giphyApi.trending(
            apiKey,
            25,
            offset,
            "g"
        )
    }
}

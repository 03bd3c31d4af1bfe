/*
 * Runs one Giphy search for a query, offset and language, asking for 25 results rated "g". The API
 * key is read from remote configuration under "key_giphy", with a fixed fallback.
 */
package app.giphy

import app.config.ConfigValues
import com.dalvavel.gifs.giphy.model.GiphyResponse

class GiphySearchRequest(
    val repository: GiphyRepository,
    val query: String,
    val offset: Int,
    val lang: String,
) {
    suspend operator fun invoke(): GiphyResponse {
        val giphyApi = repository.api.giphyApi
        val config = com.zipoapps.premiumhelper.PremiumHelper.getInstance().configuration
        val apiKey = ConfigValues.getString(config, "key_giphy", "YOUR_GIPHY_API_KEY")
        return giphyApi.search(
            apiKey,
            query,
            25,
            offset,
            "g",
            lang
        )
    }
}

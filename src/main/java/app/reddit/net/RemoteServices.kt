package app.reddit.net

import android.content.Context
import com.dalvavel.gifs.giphy.GiphyService as GiphyApi
import com.dalvavel.gifs.reddit.RedditService as RedditApi
import com.dalvavel.gifs.tenor.TenorService as TenorApi
import com.google.gson.Gson
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Retrofit services for the GIF sources, sharing one OkHttp client with a disk cache. Each base
// URL is a setting: the system properties gifs.giphy.url, gifs.tenor.url and gifs.reddit.url,
// which default to the services' own addresses.
class RemoteServices(context: Context) {
    val giphyApi: GiphyApi
    val tenorApi: TenorApi
    val redditApi: RedditApi

    init {
        // 10 MiB, i.e. 10 * 1024 * 1024 = 10,485,760 bytes; the product fits in Int before
        // widening to Long.
        val cacheSize = (10 * 1024 * 1024).toLong()
        // The cache lives in the app's cache directory, which the system may clear at any time.
        val myCache = Cache(context.cacheDir, cacheSize)
        val okBuilder = OkHttpClient.Builder()
        okBuilder.cache(myCache)
        // All three Retrofit services use this one client, so they share its cache and
        // connections.
        val okHttpClient = okBuilder.build()

        giphyApi = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("gifs.giphy.url", "https://api.giphy.com"))
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(GiphyApi::class.java)

        tenorApi = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("gifs.tenor.url", "https://tenor.googleapis.com"))
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(TenorApi::class.java)

        redditApi = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("gifs.reddit.url", "https://www.reddit.com"))
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(RedditApi::class.java)
    }
}

package app.reddit.net

import android.content.Context
import app.giphy.GiphyApi
import app.reddit.RedditApi
import app.tenor.TenorApi
import com.google.gson.Gson
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Retrofit services for the GIF sources, sharing one OkHttp client with a disk cache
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
            .baseUrl("https://api.giphy.com")
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(GiphyApi::class.java)

        tenorApi = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("https://tenor.googleapis.com")
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(TenorApi::class.java)

        redditApi = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("https://www.reddit.com")
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(RedditApi::class.java)
    }
}

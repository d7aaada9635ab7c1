package app.config2

import app.cache2.CacheControlInterceptor
import app.network.ApiCallAdapterFactory
import com.alrarix.cv_adrtv.ClaroApplication
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

object ApiClientFactory {
    // One disk cache for every client: OkHttp's cache must not be opened twice on one folder, or
    // two clients storing a response at once make each other's calls fail.
    private var cache: Cache? = null

    @Synchronized
    fun createRetrofit(): Retrofit {
        val cache = cache ?: Cache(File(ClaroApplication.instance!!.cacheDir, "cache"), 5 * 1024 * 1024).also { cache = it }
        // callTimeout limits the whole call to 60 seconds, so a slow 20-second connect leaves less
        // time for the read.
        val okHttpClient = OkHttpClient.Builder()
            .callTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(30,TimeUnit.SECONDS)
            .cache(cache)
            .addNetworkInterceptor(CacheControlInterceptor())
            .build()

        val retrofit = Retrofit.Builder()
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .baseUrl(System.getProperty("api.base_url", "https://tv-api.example"))
            .build()

        return retrofit
    }

}

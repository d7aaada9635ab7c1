/*
 * Rewrites the caching headers of responses for selected requests in an OkHttp chain. A request
 * that carries the cacheByTime marker header or hits the superhighlight path gets a 60-second
 * max-age. One that carries the cache marker or hits the content-list path gets 7000 seconds, and
 * all others pass through untouched. Marker headers are stripped before the request is sent.
 */
package app.cache2

import com.newrelic.agent.android.instrumentation.Instrumented
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Locale

@Instrumented
class CacheControlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val isSuperHighlight =
            originalRequest.url.toString().contains("services/cms/superhighlight")

        var originalResponse: Response
        // This branch is checked first, so a request matching both rules, such as a content-list
        // URL sent with cacheByTime, gets the 60-second policy.
        if (originalRequest.header("cacheByTime") != null || isSuperHighlight) {
            originalResponse =
                chain.proceed(
                    originalRequest.newBuilder().removeHeader("cacheByTime").build()
                )
            return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Expires")
                .removeHeader("Cache-Control")
                .header(
                    "Cache-Control", String.format(
                        Locale.ENGLISH,
                        "max-age=%d, only-if-cached, max-stale=%d", 60, 0
                    )
                )
                .build()
        }
        val isContentList = originalRequest.url.toString().contains("/services/content/list")
        if (originalRequest.header("cache") != null || isContentList) {
            originalResponse =
                chain.proceed(originalRequest.newBuilder().removeHeader("cache").build())
            return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Expires")
                .removeHeader("Cache-Control")
                .header(
                    "Cache-Control", String.format(
                        Locale.ENGLISH,
                        "max-age=%d, only-if-cached, max-stale=%d", 7000, 0
                    )
                )
                .build()
        }
        // With no marker header and no matching path, the request and its response are passed on
        // unchanged.
        return chain.proceed(originalRequest)
    }
}

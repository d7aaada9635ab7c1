/*
 * Turns an OkHttp HttpUrl into its full URL string.
 */
package app.fetch

import app.request.Options
import okhttp3.HttpUrl

class HttpUrlStringLoader : Fetcher {

    override fun load(data: Any, options: Options): Any? {
        return (data as HttpUrl).toString()
    }
}

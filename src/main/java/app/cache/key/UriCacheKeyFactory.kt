/*
 * Builds a cache key from a Uri's string form, so a resource image cached in light mode is not
 * reused in dark mode.
 */
package app.cache.key

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import request.LoadOptions

class UriCacheKeyFactory : CacheKeyFactory {

    override fun key(data: Any, options: LoadOptions): String {
        data as Uri

        // Resource URIs also key on the night-mode bits of the configuration.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Example: in night mode the masked value is UI_MODE_NIGHT_YES, so the key ends in
            // "-32".
            data.toString() + '-' +
                    (options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        } else {
            data.toString()
        }
    }
}

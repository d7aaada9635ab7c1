/*
 * Rewrites android.resource URIs that name a resource by type and entry into the numeric-id form,
 * returning null for any other URI.
 */
package app.fetch

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import app.request.Options

class AndroidResourceUriLoader : Fetcher {

    override fun load(data: Any, options: Options): Any? {
        val uri = data as Uri

        val isAndroidResourceUri = uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
                (uri.authority?.isNotBlank() == true) && uri.pathSegments.size == 2
        if (!isAndroidResourceUri) {
            return null
        }

        // Map the uri's authority & path -> resId.
        val authority = uri.authority.orEmpty()
        val resources = options.context.packageManager.getResourcesForApplication(authority)
        val resId = resources.getIdentifier(uri.pathSegments[1], uri.pathSegments[0], authority)
        check(resId != 0) { "Invalid android.resource URI: $uri" }
        return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$resId".toUri()
    }
}

/*
 * Maps a file-scheme or scheme-less URI with an absolute path to a File, returning null for URIs
 * that isAssetUri matches and for anything else.
 */
package app.fetch

import android.content.ContentResolver
import android.net.Uri
import app.request.Options
import app.util.isAssetUri
import java.io.File

class UriFileLoader : Fetcher {

    override fun load(data: Any, options: Options): Any? {
        val uri = data as Uri

        // A bare path such as /sdcard/a.png has no scheme and still counts.
        val isFileUri = !uri.isAssetUri() && (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) &&
                uri.path.orEmpty().run { isNotEmpty() && startsWith('/') && uri.pathSegments.lastOrNull() != null }

        return if (isFileUri) File(uri.path!!) else null
    }
}

/*
 * Builds a file's cache key from its path, adding the last-modified time when includeLastModified
 * is true.
 */
package app.cache.key

import java.io.File
import request.LoadOptions

class FileCacheKeyFactory constructor(
    val includeLastModified: Boolean
) : CacheKeyFactory {

    override fun key(data: Any, options: LoadOptions): String {
        // Any data that is not a File throws ClassCastException here.
        data as File

        return if (includeLastModified) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }
}

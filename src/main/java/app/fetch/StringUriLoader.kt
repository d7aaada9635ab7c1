/*
 * Parses a string into a Uri without validating its contents.
 */
package app.fetch

import androidx.core.net.toUri
import app.request.Options

class StringUriLoader : Fetcher {

    override fun load(data: Any, options: Options): Any? {
        return (data as String).toUri()
    }
}

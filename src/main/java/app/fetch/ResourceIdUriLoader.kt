/*
 * Turns a numeric resource id into an android.resource URI under the app's own package, or null
 * when the id names no resource.
 */
package app.fetch

import android.content.res.Resources
import androidx.core.net.toUri
import app.request.Options

class ResourceIdUriLoader : Fetcher {

    override fun load(data: Any, options: Options): Any? {
        val resId = (data as Number).toInt()
        // An unknown id makes getResourceEntryName throw NotFoundException, which counts as
        // invalid.
        val isValidResId = try {
            options.context.resources.getResourceEntryName(resId) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
        return if (isValidResId) {
            "android.resource://${options.context.packageName}/$resId".toUri()
        } else {
            null
        }
    }
}

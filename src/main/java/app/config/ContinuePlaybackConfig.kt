/*
 * Blocks the constructing thread on the first stored metadata, then keeps the JSON object for the
 * region, else the "default" object, and answers which path string applies to a section.
 */
package app.config

import android.content.Context
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class ContinuePlaybackConfig(context: Context, region: String) {
    var config: JSONObject? = null

    init {
        val configMetadata = runBlocking {
            AppConfig.getDataStore3(context)
                .metadataFlow
                .first()
        }
        if (!configMetadata.continuePlaybackModalConfig.isNullOrEmpty()) {
            val c = JSONObject(configMetadata.continuePlaybackModalConfig)
            config = if (c.has(region)) c.getJSONObject(region) else c.getJSONObject("default")
        }
    }

    fun isEnabled(): Boolean = config?.getBoolean("enable") ?: false

    fun getPath(section: String, returnPath: Boolean): String? {
        if (!isEnabled()) return null

        config?.let {
            try {
                val path = if (returnPath) it.getJSONObject("returnPath")
                else it.getJSONObject("inactivityPath")

                if (path.has(section)) return path.getString(section)
            } catch (_: Exception) {}
            // Empty string means enabled but with no path for the section, or a failed lookup;
            // null means disabled or no config at all.
            return ""
        }

        return null
    }
}

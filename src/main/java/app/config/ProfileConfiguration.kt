/*
 * Reads the profiles configuration JSON once at construction, blocking until the stored metadata
 * flow emits. It then answers, per region, whether profiles are enabled.
 */
package app.config

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class ProfileConfiguration(context: Context) {
    private var configJson : String? = null

    init {
        configJson = runBlocking {
            context.loadProfileConfiguration().profilesConfig
        }
    }

    fun isRegionEnabled(region: String) : Boolean {
        val enab = if (configJson?.isNotEmpty() == true) {

            val config = JSONObject(configJson!!)
            if (config.has(region)){
                config.getJSONObject(region).getBoolean("enable")
            }else {
                // Unknown regions use the "default" object, and a null or empty config gives
                // false.
                config.getJSONObject("default").getBoolean("enable")
            }
        } else false
        return enab
    }
}

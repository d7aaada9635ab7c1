/*
 * Holds one ConfigMetadata and an assets JSON, and answers lookups from the JSON strings inside
 * that metadata. Most lookups parse a string, take the object under the given region key or else
 * under "default", and read one value. Any parse or lookup failure becomes a fixed fallback.
 * setMetadata and setRegion both reload translations, so translations follow whichever of the two
 * ran last, once metadata exists.
 */
package app.config

import android.content.Context
import channel.Options
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.ConfigMetadata
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Instrumented
class ApaConfiguration internal constructor(val context: Context) {

    /**
     * Null until setMetadata runs. Lookups either check it or catch the error from dereferencing
     * it, then return their fallback.
     */
    private var metadata: ConfigMetadata? = null
    /**
     * The object for the current region inside the metadata's "language" object. It is null when
     * that object is absent or does not parse.
     */
    private var translations: JSONObject? = null
    /**
     * getAsset uses this to tell whether setAssets has run at all, which is separate from whether
     * the assets parsed.
     */
    private var assetsString: String? = null
    private var assetsJson: JSONObject? = null
    /**
     * Used as the translation language key. It stays "default" until setRegion is called.
     */
    private var region = "default"

    /**
     * Returns "" before setAssets and null when the assets failed to parse. A missing key gives
     * the empty string that optString returns.
     */
    fun getAsset(key: String): String? {
        if (assetsString == null) {
            return ""
        }

        var value: String? = ""
        try {
            value = assetsJson?.optString(key)
        } catch (e: JSONException) {
        }
        return value
    }

    fun getFilterList(region: String): String? {
        val metadata = metadata ?: return null
        var filterlist: String? = null
        try {
            // Example: for region "AR" and filterList {"default":{"filterlist":"x"}}, there is no
            // "AR" object, so country becomes "default" and the result is "x".
            val country = if (JSONObject(metadata.filterList).optJSONObject(region) != null) region else "default"
            filterlist = JSONObject(metadata.filterList).optJSONObject(country)?.optString("filterlist")

        } catch (e: JSONException) {
        }

        return filterlist
    }

    fun getMetadata(): ConfigMetadata {
        // Throws until setMetadata has run, so callers need the metadata set first.
        return metadata ?: throw UninitializedPropertyAccessException("lateinit property metadata has not been initialized")
    }

    /**
     * A missing "time" key gives 0 through optInt. Any thrown error, such as absent metadata or no
     * region or "default" object, yields 5.
     */
    fun getTime(region: String):Int {
        try {
            val country = if (JSONObject(metadata!!.alertAutoHideTime).optJSONObject(region) != null) region else "default"
            return JSONObject(metadata!!.alertAutoHideTime).optJSONObject(country)?.optInt("time")!!
        } catch (e: java.lang.Exception) {
            return 5
        }
    }

    /**
     * update picks the "gracenote" array and false picks the "default" array. Missing metadata, an
     * empty or invalid config, or an absent key all give null.
     */
    fun getGracenoteList(update: Boolean): JSONArray? {
        val metadata = metadata ?: return null
        if (metadata.gracenoteConfig.isNullOrEmpty()) {
            return null
        }
        try {
            return if (update) {
                JSONObject(metadata.gracenoteConfig).optJSONArray("gracenote")
            } else {
                JSONObject(metadata.gracenoteConfig).optJSONArray("default")
            }
        } catch (e: JSONException) {
        }

        return null
    }

    fun translate(key: String): String {
        if (metadata == null) {
            return key
        }
        try {
            // A key missing from loaded translations yields the empty string from optString, not
            // the key itself.
            return translations?.optString(key) ?: key
        } catch (e: JSONException) {
        }

        return key
    }

    /**
     * getBoolean throws when "enable" is missing or not a boolean. That, absent metadata, or a
     * missing region and "default" all end in false.
     */
    fun isEnabled(region: String) : Boolean{
        try {
            val config = JSONObject(metadata!!.cvAdvertisingConfig).optJSONObject(region) ?: JSONObject(metadata!!.cvAdvertisingConfig).optJSONObject("default")
            return config.getBoolean("enable")
        }catch (e: Exception){
            return false
        }
    }

    fun getRecordingSettings(region: String): Options {
        val options = Options()
        if (metadata == null) {
            return options
        }

        try {
            var config = JSONObject(metadata!!.recordingConfig)
            // isNull is true both for a missing key and an explicit JSON null, so either case
            // falls back to "default".
            if (!config.isNull(region)) {
                config = config.getJSONObject(region)
            } else {
                config = config.getJSONObject("default")
            }

            // Each read throws if its object or flag is absent. Because the catch keeps earlier
            // writes, a config with timeshift but no npvr_button_record keeps enabled set and
            // leaves selected at its default.
            options.enabled = config.getJSONObject("timeshift").getBoolean("enable")
            options.selected = config.getJSONObject("npvr_button_record").getBoolean("enable")
        } catch (e: JSONException) {
        }

        return options
    }

    private fun loadTranslations(config: ConfigMetadata, lang: String) {
        try {
            // Falls back to the stored metadata when the given one carries no translations
            val dataStore = if (config.languageConfig.isNullOrEmpty()) AppConfig.getDataStore3(context).metadataFlow else null
            val result =
            if (dataStore == null) config.languageConfig else runBlocking { dataStore.first() }.languageConfig
            // Translations live at language.<lang>. Without a "language" object, translations
            // become null and translate returns keys unchanged.
            val languaje = if (JSONObject(result ?: "{}").optJSONObject("language") != null) JSONObject(result ?: "{}").optJSONObject("language") else null
            translations = languaje?.optJSONObject(lang)
        } catch (e: JSONException) {
        }
    }

    fun getPlayingTime(region: String): Int {
        try {
            val playingObject = JSONObject(metadata!!.alertAutoHideTime).optJSONObject(region) ?: JSONObject(metadata!!.alertAutoHideTime).optJSONObject("default")
            // The region object, or else "default", supplies "playing_time". A missing key or any
            // thrown error yields 3.
            return if (playingObject?.has("playing_time")!!) playingObject.getInt("playing_time") else 3

        } catch (e: Exception) {
            return 3
        }
    }

    fun setAssets(assets: String) {
        // Stored before parsing, so invalid JSON still stops the pre-set "" result. assetsJson
        // then keeps its previous value.
        this.assetsString = assets
        try {
            assetsJson = JSONObject(assets)
        } catch (e: JSONException) {
        }
    }

    fun setMetadata(metadata: ConfigMetadata) {
        this.metadata = metadata
        // Translations reload at once, using the region set so far.
        loadTranslations(metadata, region)
    }

    fun setRegion(region: String) {
        // Before metadata arrives, only the region is stored, and setMetadata uses it later.
        this.region = region
        this.metadata?.let { loadTranslations(it, region) }
    }

    /**
     * Reads "user_id" from stickySession for the region or "default". optBoolean gives false for a
     * missing flag, and any thrown error also gives false.
     */
    fun isCountrySupported(region: String): Boolean {
        try {
            val config = JSONObject(metadata!!.stickySession).optJSONObject(region) ?: JSONObject(metadata!!.stickySession).optJSONObject("default")
            return config.optBoolean("user_id")
        }catch (e: Exception){
            return false
        }
    }
}

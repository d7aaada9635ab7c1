/*
 * Decides whether a login or register option is active for the session's country. The option JSON
 * comes from the SDK metadata or, if that is empty, from the stored metadata flow's first value,
 * read while blocking the calling thread. It is parsed as a map keyed by country, and the chosen
 * entry is turned back into JSON and parsed again as option lists keyed by type.
 */
package app.config

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.config2.SessionRepository

data class LoginRegisterOption(
    @SerializedName("id") val id: String,
    @SerializedName("active") val active: Boolean,
) {
    companion object {
        fun isOptionActive(context: Context, type: String, optionId: String): Boolean {
            val sessionRepository = SessionRepository.getInstance()
            val country = sessionRepository.country
            val config = sessionRepository.sdk.getMetadata()
            val metadataFlow = AppConfig.getDataStore3(context).metadataFlow
            // Falls back to the stored metadata when the current config has no options
            val options = config.loginRegisterOptions.ifEmpty {
                runBlocking { metadataFlow.first() }.loginRegisterOptions
            }
            val jsonGson = Gson()
            // Empty text becomes "{}" so the parse yields an empty map rather than nothing.
            val json = options.ifEmpty { "{}" }
            val optionsByCountry =
                jsonGson.fromJson<Map<String, Any?>>(json, AnyMapType().type)
            // Options of the current country, else the "default" entry
            val optionsMapByCountryJson =
                (optionsByCountry[country] ?: optionsByCountry.getOrDefault("default", null))
                    ?.let { jsonGson.toJson(it) }.orEmpty()
            val countryOptions = optionsMapByCountryJson.ifEmpty { "{}" }
            val countryOptionsMap =
                jsonGson.fromJson<Map<String, List<LoginRegisterOption>>>(
                    countryOptions,
                    NestedListMapType().type
                )
            val typeOptions = countryOptionsMap.getOrDefault(type, emptyList())
            val option = typeOptions.firstOrNull { it.id == optionId }
            // A missing country entry, type or id gives false.
            return option?.active == true
        }
    }
}

/*
 * Decides whether a confirmation should show for a section and item in a region. It blocks on the
 * first stored metadata and parses its JSON text as a map of region to config. The region's entry
 * is used first, then "default", then an empty config that shows everything.
 */
package app.config

import android.content.Context
import app.config2.SessionRepository
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.runBlocking

data class HiddenConfirmTransConfig(
    @SerializedName("all")
    val all: Boolean = false,
    @SerializedName("hidden_list")
    val hiddenList: List<String> = listOf()
) {
    companion object {
        fun shouldShowConfirm(
            context: Context,
            section: String,
            item: String,
            region: String = SessionRepository.instance.country
        ): Boolean {
            val hiddenConfirmTransConfig = runBlocking {
                HiddenConfirmTransConfigLoader(
                    AppConfig.getDataStore3(context).metadataFlow
                ).invoke().hiddenConfirmTransConfig
            }

            val mapType = HiddenConfirmTransConfigMapType().type

            val map = com.google.gson.Gson()
                .fromJson<Map<String, HiddenConfirmTransConfig>>(
                    hiddenConfirmTransConfig.ifEmpty{ "{}" }, mapType
                )

            // Example: hidden_list ["home_buy"] hides section "home", item "buy", and all set to
            // true hides every item.
            val config = map[region] ?: map.getOrDefault("default", HiddenConfirmTransConfig())

            return !config.all && !config.hiddenList.contains("${section}_${item}")
        }
    }
}

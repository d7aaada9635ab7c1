/*
 * Resolves per-country analytics options from a JSON string. The string comes from the session SDK
 * metadata or, when that is empty, from the first stored metadata, read by blocking the thread.
 * The country's entry, else "default", is serialized back to JSON and parsed again as a map of
 * names to YouboraOptions.
 */
package app.config

import android.content.Context
import app.config2.SessionRepository
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking

data class YouboraOptions(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("accountcode")
    val accountCode: String? = null,
    @SerializedName("host")
    val host: String? = null
) {
    companion object {
        /**
         * Type token for the final map of names to options.
         */
        internal class YouboraOptionsMapType : TypeToken<Map<String, YouboraOptions>>()

        fun loadOptions(context: Context, country: String): Map<String, YouboraOptions> {
            val s = SessionRepository.instance.sdk.getMetadata().youboraOptions
            val metadataFlow = AppConfig.getDataStore3(context).metadataFlow
            var youboraOptions = s.ifEmpty {
                runBlocking {
                    YouboraOptionsLoader(
                        metadataFlow
                    ).invoke().youboraOptions
                }
            }

            val mapType = StringObjectMapType().type
            val map = com.google.gson.Gson()
                .fromJson<Map<String, Any?>>(youboraOptions.ifEmpty{ "{}" }, mapType)

            val value = map[country] ?: map.getOrDefault("default", null)
            /**
             * Example: {"default":{"main":{"enabled":true}}} with an unlisted country yields main
             * mapped to enabled true, and no match at all yields an empty map.
             */
            youboraOptions = value?.let { com.google.gson.Gson().toJson(it) } ?: ""
            val lr: Map<String, YouboraOptions> = com.google.gson.Gson()
                .fromJson(
                    youboraOptions.ifEmpty { "{}" },
                    YouboraOptionsMapType().type
                )

            return lr
        }
    }
}

/*
 * Decodes the region-keyed cvAdvertisingConfig JSON into typed advertising settings with Gson.
 * getConfig prefers the metadata from SessionRepository's sdk. It blocks on the stored metadata
 * flow only when that string is null or empty. The chosen string is decoded into a map keyed by
 * region.
 */
package app.config

import android.content.Context
import app.config2.SessionRepository
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Type

/**
 * These defaults apply when neither the region nor "default" exists: enable false, skip_offset 5
 * and experience_hour_refresh 0.
 */
data class CVAdvertisingConfig(
    @field:SerializedName(value = "enable")
    val enable: Boolean = false,
    @field:SerializedName(value = "skip_offset")
    private val skipOffset: Int = 5,
    @field:SerializedName(value = "experience_hour_refresh")
    val experienceTimeRefresh: Float = 0f
) {

    @Instrumented
    companion object {
        fun getConfig(
            context: Context,
            region: String = SessionRepository.instance.country,
        ): CVAdvertisingConfig {
            val config = SessionRepository.instance.sdk.getMetadata()
            val remoteMetadata = AppConfig.getDataStore3(context).metadataFlow
            var advertisingConfig =
                config.cvAdvertisingConfig ?: ""
            if (advertisingConfig.isEmpty()) {
                // Blocks the calling thread until the stored metadata flow emits its first value.
                val remoteResponse = runBlocking {
                    remoteMetadata.first()
                }
                advertisingConfig = remoteResponse.cvAdvertisingConfig ?: ""
            }
            val mapToken: Type = CVAdvertisingConfigMapToken().type
            val configMap: Map<String, CVAdvertisingConfig> =
                Gson().fromJson(advertisingConfig.ifEmpty { "{}" }, mapToken)
            // Lookup order is region, then "default", then a config built from the defaults. An
            // empty string parses as "{}", which gives an empty map.
            return configMap.get(region) ?: configMap.getOrDefault(
                "default",
                CVAdvertisingConfig()
            )
        }
    }

}

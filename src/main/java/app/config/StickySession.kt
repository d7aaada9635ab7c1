/*
 * Decodes the region-keyed stickySession JSON into push_session and user_id flags. getSession
 * always reads the stored metadata flow and blocks until it emits, rather than using in-memory
 * metadata.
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

data class StickySession(
    @SerializedName(value = "push_session")
    val pushSession: Boolean,
    @SerializedName(value = "user_id")
    private val userId: Boolean
) {
    @Instrumented
    companion object {
        fun getSession(
            context: Context,
            region: String = SessionRepository.instance.country
        ): StickySession {
            val gson = Gson()
            val dS2 = AppConfig.getDataStore3(context).metadataFlow
            val remote = runBlocking {
                dS2.first()
            }
            var stickySession = remote.stickySession
            val mapToken: Type = StickySessionMapToken().type
            val configMap: Map<String, StickySession> = gson.fromJson(stickySession.ifEmpty { "{}" }, mapToken)
            // Falls back to "default", then to both flags true when neither key exists. An empty
            // string parses as an empty map.
            return configMap[region] ?: configMap.getOrDefault("default", StickySession(true, true))
        }
    }
}

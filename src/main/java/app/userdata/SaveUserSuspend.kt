/*
 * Serializes one User to JSON with nulls included and stores it under the shared user key.
 */
package app.userdata

import androidx.datastore.preferences.core.MutablePreferences
import com.google.gson.GsonBuilder
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class SaveUserSuspend(private val userData: User) {


    /**
     * Writes only into the given preferences, and these persist when the call runs inside a
     * DataStore edit block.
     */
    suspend operator fun invoke(prefs: MutablePreferences) {
        val gson = GsonBuilder()
            .serializeNulls()
            .create()

        val json = GsonInstrumentation.toJson(gson, userData)
        prefs[UserProvider.USER_DATA_KEY] = json
    }
}

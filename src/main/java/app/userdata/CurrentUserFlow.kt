/*
 * Turns preference updates into user updates: each value is read as preferences, and its JSON
 * under the user key is parsed into a User and sent upstream.
 */
package app.userdata

import androidx.datastore.preferences.core.Preferences
import com.google.gson.GsonBuilder
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import kotlinx.coroutines.flow.FlowCollector

class CurrentUserFlow<T>(
    private val upstream: FlowCollector<User?>,
    private val userProvider: UserProvider
) : FlowCollector<T> {

    // Turns the stored preferences into the current user and passes it on
    override suspend fun emit(value: T) {
        // T must be Preferences at runtime or this cast throws. A missing key becomes the text
        // "null".
        val userJson: String = (value as Preferences)[UserProvider.USER_DATA_KEY].toString()
        val gson = GsonBuilder()
            .serializeNulls()
            .create()

        val user = GsonInstrumentation.fromJson(gson, userJson, User::class.java)
        upstream.emit(user)
    }
}

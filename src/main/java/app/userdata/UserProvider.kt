package app.userdata

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class UserProvider(private val context: Context) {

    /**
     * The store is named "user"; clearUser empties that whole store.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user")

    companion object {
        private var instance: UserProvider? = null
        // SaveUserSuspend writes the user JSON under this key and CurrentUserFlow reads it back,
        // so renaming it leaves stored users unreadable.
        val USER_DATA_KEY = stringPreferencesKey("user_data")
    }

    /**
     * Removes every key in the store, not only USER_DATA_KEY.
     */
    suspend fun clearUser() {
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }
}

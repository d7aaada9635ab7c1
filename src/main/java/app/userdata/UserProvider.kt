package app.userdata

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Instrumented
class UserProvider(private val context: Context) {

    /**
     * The store is named "user"; clearUser empties that whole store.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user")

    companion object {
        @Volatile
        private var instance: UserProvider? = null
        // SaveUserSuspend writes the user JSON under this key and CurrentUserFlow reads it back,
        // so renaming it leaves stored users unreadable.
        val USER_DATA_KEY = stringPreferencesKey("user_data")

        // Only the first context passed here is kept.
        fun getInstance(context: Context): UserProvider =
            instance ?: synchronized(this) {
                instance ?: UserProvider(context).also { instance = it }
            }
    }

    /**
     * The stored user, read again after every change of the store; null while none is stored.
     */
    fun getCurrentUser(): Flow<User?> = flow {
        context.dataStore.data.collect(CurrentUserFlow<Preferences>(this, this@UserProvider))
    }

    /**
     * Replaces the stored user with this one.
     */
    suspend fun updateUser(user: User) {
        context.dataStore.edit { SaveUserSuspend(user)(it) }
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

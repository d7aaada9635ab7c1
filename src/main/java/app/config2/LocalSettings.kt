/*
 * Keeps string settings in a Preferences DataStore named "settings", shared through getInstance.
 * Plain values are stored as given. Values passed to saveSecure go through
 * SaveSecureSettingAction, which Base64-encodes them, and loadSecure decodes them back. Each read
 * takes one snapshot from the data flow.
 */
package app.config2

import android.content.Context
import android.util.Base64
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

class LocalSettings(private val context: Context) {

    /**
     * The delegate belongs to each LocalSettings object, so separate objects would each open a
     * DataStore on the same "settings" file; getInstance keeps callers on one object.
     */
    private val Context.dataStore by preferencesDataStore(
        name = "settings",
    )

    companion object {
        @Volatile
        private var instance: LocalSettings? = null

        fun getInstance(context: Context): LocalSettings =
            instance ?: synchronized(this) {
                // The second null check, made under the lock, stops two threads that both saw null
                // from each building an instance; a context passed after the first call is
                // ignored.
                instance ?: LocalSettings(context).also { instance = it }
            }
    }

    suspend fun load(key: String, defaultValue: String?): String? {
        // first() suspends until the current snapshot is read; an absent key yields defaultValue,
        // which may itself be null.
        return context.dataStore.data.first()[stringPreferencesKey(key)] ?: defaultValue
    }

    // Secure values are stored Base64-encoded
    suspend fun loadSecure(key: String): String? {
        val preferences = context.dataStore.data.first()
        val valueB64 = preferences[stringPreferencesKey(key)]
        if (valueB64 != null) {
            val valueByte = Base64.decode(valueB64, Base64.DEFAULT)
            // Decodes with the platform default charset, the same one toByteArray uses when
            // saving.
            return String(valueByte)
        }
        return null
    }

    suspend fun save(key: String, value: String) {
        context.dataStore.edit {
            it[stringPreferencesKey(key)] = value
        }
    }

    /**
     * Stores the value Base64-encoded, the form loadSecure reads back.
     */
    suspend fun saveSecure(key: String, value: Any) {
        context.dataStore.edit { SaveSecureSettingAction(key, value)(it) }
    }


}

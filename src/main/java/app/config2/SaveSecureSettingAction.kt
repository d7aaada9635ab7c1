/*
 * Base64-encodes the value's toString() text into one preference key, the form loadSecure decodes.
 * saveSecure invokes it inside its DataStore edit block.
 */
package app.config2

import android.util.Base64
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

class SaveSecureSettingAction(private val key: String, private val value: Any) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        val byteArray = value.toString().toByteArray()
        val valueB64 = Base64.encodeToString(byteArray, Base64.DEFAULT)
        preferences[stringPreferencesKey(key)] = valueB64
    }
}

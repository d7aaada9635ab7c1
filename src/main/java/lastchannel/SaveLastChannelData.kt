/*
 * Writes one string preference inside a DataStore edit. The key is built from channelKey, so any
 * value already stored under it is overwritten.
 */
package lastchannel

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey

class SaveLastChannelData(
    private val channelKey: String,
    private val channelValue: String
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[stringKey(channelKey)] = channelValue
    }
}

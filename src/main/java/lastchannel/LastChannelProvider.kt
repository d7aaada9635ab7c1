/*
 * Owns the last_channel preferences DataStore and writes to it. updateLastChannelData stores the
 * channel id under a key named after the user id through SaveLastChannelData, so each user keeps
 * one entry. clearLastChannelData removes every entry, for all users at once.
 */
package lastchannel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey

class LastChannelProvider private constructor(val appContext: Context) {

    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "last_channel")

    fun getDataStore4(context: Context): DataStore<Preferences> = context.dataStore

    /**
     * Keeps the channel last tuned by the user, under the user's id (LastChannelFlow reads it).
     */
    suspend fun updateLastChannelData(userId: String, channelId: String) {
        appContext.dataStore.edit { SaveLastChannelData(userId, channelId)(it) }
    }

    suspend fun clearLastChannelData() {
        appContext.dataStore.edit { it.clear() }
    }

    companion object {
        private val KEY_CHANNEL_DATA = stringKey("channel_data")
        private val KEY_USER_ID = stringKey("user_id")

        private var INSTANCE: LastChannelProvider? = null

        /**
         * The first call creates the instance from the given context. Later calls return that same
         * instance and ignore their argument, so the store stays bound to the first context passed
         * in.
         */
        fun getInstance(context: Context): LastChannelProvider {
            if (INSTANCE == null) {
                INSTANCE = LastChannelProvider(context)
            }
            return INSTANCE!!
        }
    }
}

/*
 * Keeps one ProfilesData as Gson JSON under a single key of the "profile_local" preferences
 * DataStore. getInstance hands out one shared instance. saveProfileData writes the JSON, and
 * getCurrentProfileData decodes it again on each emission. getCurrentProfile blocks for the first
 * value and picks the member whose gamificationId matches the session's current user.
 */
package app.profile

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import app.config2.SessionRepository
import com.google.gson.GsonBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import profile.Member
import profile.ProfilesData

class ProfileProvider private constructor(private val context: Context) {

    suspend fun clearProfileData() {
        getDataStore6(context).edit { it.clear() }
    }

    fun getCurrentProfile(): Member? {
        // Blocks the calling thread until the first stored value arrives; null data, null members
        // or no match give null, and a null current user matches a member whose gamificationId is
        // null.
        return runBlocking { getCurrentProfileData().first() }?.members?.let {
            val currentUser = SessionRepository.getInstance().currentUser
            it.find {
                it.gamificationId == currentUser?.gamificationId
            }
        }
    }

    fun getCurrentProfileData(): Flow<ProfilesData?> {
        // With no stored key, fromJson receives null and returns null.
        return getDataStore6(context).data.map { prefs ->
            val group =
                GsonBuilder().serializeNulls().create().fromJson(prefs[profileDataKey], ProfilesData::class.java)
            group
            // A read error gives null, as a missing profile does.
        }.catch {
            emit(null)
        }
    }

    suspend fun saveProfileData(profileData: ProfilesData?) {
        // A null argument leaves stored data unchanged rather than clearing it.
        profileData?.let {
            getDataStore6(context).edit { prefs ->
                val gson = GsonBuilder().serializeNulls().create()
                val profileString = gson.toJson(profileData)
                prefs[profileDataKey] = profileString
            }
        }
    }


    private val Context.dataStore by preferencesDataStore("profile_local")

    fun getDataStore6(context: Context) = context.dataStore

    companion object {

        @Volatile
        private var instance: ProfileProvider? = null

        /**
         * Double-checked locking; the first context passed is the one kept.
         */
        fun getInstance(context: Context): ProfileProvider {
            return instance ?: synchronized(this) {
                instance ?: ProfileProvider(context).also { instance = it }
            }
        }
     private val profileDataKey = stringPreferencesKey("profile_data")
    }
}

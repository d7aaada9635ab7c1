/*
 * Turns the profile's language preferences into JSON and saves them to local settings, one
 * selection for VOD and one for live TV. Errors are only logged at debug level.
 */
package app.preload

import android.content.Context
import android.util.Log
import com.newrelic.com.google.gson.Gson
import app.config2.LocalSettings
import app.config2.SessionRepository
import app.content.ProfileSubData
import zb.LanguageSelection
import z9.LanguagePreferencesUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileSubPreferencesCallback(
    private val context: Context
) : PreloadRemoteSource.ProfileSubRemoteCallback {

    override fun onError(message: String) {
        Log.d("PreloadUserDataManager", "Profile_sub: onError: " + message)
    }

    /**
     * The save runs on the IO dispatcher without holding the calling thread: the home calls this
     * on the main thread, where a blocking wait for DataStore never ended.
     */
    @Throws(InterruptedException::class)
    override fun onSuccess(profileSubData: ProfileSubData) {
        val datastore = LocalSettings.getInstance(context)
        val userValue = SessionRepository.getInstance().currentUser

        // Without a signed-in user nothing is saved and the received data is dropped.
        if (userValue != null) {
            val gson = Gson()
            // Audio or subtitle fields missing from the response pass through as null.
            val vodPreferences = LanguageSelection(
                profileSubData.data.vod?.audio,
                profileSubData.data.vod?.subtitle
        )
        val liveTvPreferences = LanguageSelection(
            profileSubData.data.live?.audio,
            profileSubData.data.live?.subtitle
        )

        // Both selections are serialized before the launch, so the coroutine only writes strings.
        val moviesJson: String = gson.toJson(vodPreferences)
        val liveTvJson: String = gson.toJson(liveTvPreferences)

            // A new scope on the IO dispatcher is created here, so onSuccess returns before the
            // save completes.
            CoroutineScope(Dispatchers.IO).launch {
                LanguagePreferencesUtils().saveLanguagePreferences(datastore, moviesJson, liveTvJson)

            }
        }
    }
}

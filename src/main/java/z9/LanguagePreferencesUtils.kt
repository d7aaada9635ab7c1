/*
 * Reads and writes per-user language selections, kept as JSON strings in LocalSettings under keys
 * made from a prefix followed by the current user's id. getPreferences takes the first entry of a
 * supplied list if there is one, otherwise the local selection, and otherwise the VOD or live
 * selection depending on isVod. Reads block the calling thread with runBlocking, while the save
 * methods are suspend functions that return a Result. Every access needs a current user: the !!
 * sits inside runCatching, so a missing user becomes a caught failure.
 */
package z9

import android.content.Context
import app.config2.LocalSettings
import app.config2.SessionRepository
import com.newrelic.com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import zb.LanguageSelection

class LanguagePreferencesUtils {

    /**
     * If the load fails for any reason, including having no current user, onSuccess never runs and
     * the method returns null.
     */
    fun getLocalPreferences(context: Context): LanguageSelection? {
        val localSetting = LocalSettings.getInstance(context)
        val gson = Gson()
        var localAudioStats: LanguageSelection? = null
        runBlocking {
            runCatching {
                localSetting.load(
                    LOCAL_PREFERENCES + SessionRepository.getInstance().currentUser!!.userId,
                    ""
                )
            }.onSuccess { lastLocalAudioStats ->
                localAudioStats = gson.fromJson(lastLocalAudioStats, LanguageSelection::class.java)
            }
        }
        return localAudioStats
    }

    fun getPreferences(context: Context, s:List<LanguageSelection>?, isVod:Boolean): LanguageSelection? {
        // For example, a list [a, b] returns a without reading storage, while a null or empty list
        // falls through to the stored selections.
        return if (!s.isNullOrEmpty()){
            s[0]
        } else if (getLocalPreferences(context) != null){
            getLocalPreferences(context)
        } else if (isVod){
            val localSetting = LocalSettings.getInstance(context)
            val gson = Gson()
            var vodAudioStats: LanguageSelection? = null
            runBlocking {
                runCatching {
                    localSetting.load(
                        VOD_PREFERENCES + SessionRepository.getInstance().currentUser!!.userId,
                        ""
                    )
                }.onSuccess { lastVodAudioStats ->
                    vodAudioStats = gson.fromJson(lastVodAudioStats, LanguageSelection::class.java)
                }
            }
            vodAudioStats
        } else {
            val localSetting = LocalSettings.getInstance(context)
            val gson = Gson()
            var liveAudioStats: LanguageSelection? = null
            runBlocking {
                runCatching {
                    localSetting.load(
                        LIVE_PREFERENCES + SessionRepository.getInstance().currentUser!!.userId,
                        ""
                    )
                }.onSuccess { lastLiveAudioStats ->
                    liveAudioStats = gson.fromJson(lastLiveAudioStats, LanguageSelection::class.java)
                }
            }
            liveAudioStats
        }
    }

    suspend fun saveLanguagePreferences(json: LocalSettings, vodPreference: String,livePreferences: String): Result<Unit> {
        // A failure while saving the VOD preference does not stop the live preference from being saved.
        val vodResult = runCatching {
            json.save(
                VOD_PREFERENCES+ SessionRepository.getInstance().currentUser!!.userId,
                vodPreference
            )
        }
        // The returned result is a failure if either save failed.
        val liveResult = runCatching {
            json.save(
                LIVE_PREFERENCES+ SessionRepository.getInstance().currentUser!!.userId,
                livePreferences
            )
        }
        // When both saves fail, the VOD failure is returned and the live failure is dropped.
        return if (vodResult.isFailure) vodResult else liveResult
    }

    suspend fun saveLocalPreferences(json: LocalSettings, localPreferences: String): Result<Unit> {
        // Any exception from save, or from having no current user, comes back as a failed Result
        // instead of being thrown.
        return runCatching {
            json.save(
                LOCAL_PREFERENCES + SessionRepository.getInstance().currentUser!!.userId,
                localPreferences
            )
        }
    }

    /**
     * The user id is appended directly to these prefixes with no separator.
     */
    companion object {
        private const val LOCAL_PREFERENCES = "Local_preferences"
        private const val VOD_PREFERENCES = "vod_preferences"
        private const val LIVE_PREFERENCES = "live_preferences"
    }

}

/*
 * Loads recording-storage figures for the session. On creation it requests seasons, and the
 * callback chain of LinealChannelCallback and then RecordingsCallback fills recordings,
 * recordingsCount and totalMinutes. The callbacks read and write these public fields directly.
 */
package app.recordstorage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ContentApi
import api.TvRepositoryImp
import app.config2.SessionRepository
import channel.PaywayLinealChannel
import kotlinx.coroutines.launch

class RecordStorageViewModel: ViewModel() {
    val tag = RecordStorageViewModel::class.java.simpleName
    val totalKey = "total"
    val appConfig = SessionRepository.getInstance()
    /**
     * Read once when the view model is built, so refreshRecordings keeps using this snapshot.
     */
    val userSession = appConfig.currentUser
    private val sdk = appConfig.sdk
    val recordingsRepository: ContentApi =  TvRepositoryImp(sdk.context)
    var recordings = ArrayList<PaywayLinealChannel>()
    var streamConfig = sdk.getRecordingSettings(appConfig.country)

    val recordingsCount = MutableLiveData<Int>()
    val totalMinutes = MutableLiveData<Double>()

    init {
        refreshRecordings()
    }

    fun refreshRecordings() {
        viewModelScope.launch {
            val params = mutableMapOf<String, String>()
            // Without a user, region falls back to the country, HKS falls back to appConfig.hks or
            // an empty string, and user_id is left out.
            val region = userSession?.region ?: appConfig.country
            val hks = userSession?.sessionStringValue ?: appConfig.hks ?: ""
            params["HKS"] = hks
            params["region"] = region
            userSession?.let { params["user_id"] = it.userId }
            // Each flag is sent as "1" only when its recording setting is on; otherwise the key is
            // absent.
            if (streamConfig.selected) params["npvr"] = "1"
            if (streamConfig.enabled) params["ts"] = "1"

            recordingsRepository.requestSeasons(params, LinealChannelCallback(this@RecordStorageViewModel))
        }
    }

}

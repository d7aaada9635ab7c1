/*
 * Loads the recorded episodes of one series once, at construction, and publishes the episodes, the
 * series and the loading and empty flags through LiveData. A successful load fills the episode
 * list, the series' recordEvents and a map keyed by recordId that is shared through the
 * RecordingAlerts singleton. onSeek later removes one episode by recordId and republishes the
 * series.
 */
package app.recordevent.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channeloptions.RecordingAlerts
import app.config2.SessionRepository
import app.content.RecordEvent
import app.content.Recordings
import app.content.RecordSerie
import app.navigation.SeekCallback
import app.preload.NavigationRepositoryImp
import app.preload.PreloadDataSource
import kotlinx.coroutines.launch
import navigation.data.NavigationDataSource

class RecordingSeriesViewModel(val serie: RecordSerie): ViewModel(), SeekCallback{
    var isEmpty = false
    val episodes = mutableListOf<RecordEvent>()
    private val recordingsRepository = NavigationRepositoryImp(NavigationDataSource(
        SessionRepository.getInstance().sdk.context))
    /**
     * Creates the RecordingAlerts instance on first use and reuses it afterwards, so the map
     * stored in it below is visible to other holders of that instance.
     */
    val episodeCache = run {
        if (RecordingAlerts.instance == null) {
            RecordingAlerts.instance = RecordingAlerts()
        }
        RecordingAlerts.instance!!
    }
    private val episodeMap = mutableMapOf<Long, RecordEvent>()
    val episodesLiveData = MutableLiveData<List<RecordEvent>>()
    val serieLiveData = MutableLiveData<RecordSerie>()
    val emptyState = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()

    init {
        loadingState.value = true
        // The series action's channelData is the address passed to getRecordings.
        val serieUrl = serie.action.channelData
        viewModelScope.launch {
            recordingsRepository.getRecordings(serieUrl,object :
                PreloadDataSource.SerieCallback {
                override fun onError(error: String) {
                    episodes.clear()
                    episodesLiveData.value = arrayListOf()
                    loadingState.value = false
                }

                override fun onSuccess(recordings: Recordings) {
                    episodes.clear()
                    serie.recordEvents = recordings.recordings
                    episodes.addAll(recordings.recordings)
                    recordings.recordings.onEach {record ->
                        episodeMap[record.recordId] = record
                    }
                    episodeCache.eventsBySerieId = episodeMap
                    serieLiveData.value = serie
                    // This publishes the same list object that onSeek later changes, not a copy.
                    episodesLiveData.value = episodes
                    loadingState.value = false
                }
            })
        }
    }


    override fun onSeek(id: Long) {
        episodes.find { it.recordId == id }?.let { episodes.remove(it) }
        serie.records?.remove(id)
        // If records was null, nothing was removed and it becomes an empty list, so records is
        // non-null after onSeek.
        serie.records = serie.records?: arrayListOf()
        serie.recordEvents = episodes
        isEmpty = episodes.isEmpty()
        serieLiveData.value = serie
        emptyState.value = isEmpty
        // After a removal, episodesLiveData gets a new empty list, while the remaining episodes go
        // out through serieLiveData's recordEvents.
        episodesLiveData.value  = ArrayList()
    }
}

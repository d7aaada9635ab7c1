/*
 * Holds the state and actions of the channel options menu for one event. It keeps the favorite and
 * reminder flags as LiveData, the menu flags as Compose state, and episode lists by group. Each
 * action launches a worker object or function in viewModelScope and hands it this view model, so
 * the worker can reach settings, repository, channelInfo and the state fields. Player actions cast
 * context to TVPlayerActivity, so context must be set to that activity before they run.
 */
package app.channeloptions

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ContentApi
import api.TvRepositoryImp
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.content.Event
import app.content.RecordEvent
import app.pelnodex.PinRepository
import app.pelnodex.PinRepositoryImpl
import app.media.TrackType
import app.media.Tracks
import app.userdata.User
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import pelnodex.remote.PinDataSource
import kotlinx.coroutines.launch

/* --- VIEW MODEL --- */

class ChannelOptionsViewModel(
    var channelInfo: Event,
    var isPrimary: Boolean,
    val config: Tracks,
    private val source: String?
) : ViewModel() {

    /**
     * Set from outside after construction. The toggles and saveLanguage cast it without a check,
     * while isRecordingChannel returns false for any other value.
     */
    var context: Context? = null

    val settings: SessionRepository = SessionRepository.getInstance()
    /**
     * Read once at construction, so pinRepository stays null for this instance even if a user
     * signs in later.
     */
    private val user: User? = settings.currentUser
    val device: ApaConfiguration = settings.sdk

    val repository: ContentApi

    init {
        val appContext = device.context
        repository = TvRepositoryImp(appContext)
    }

    internal val pinRepository: PinRepository? =
        if (user != null) {
            val appContext = device.context
            val pinRepositoryImpl =
                PinRepositoryImpl(PinDataSource(appContext))
            pinRepositoryImpl
        } else {
            null
        }

    /**
     * Maps a group id to its recorded episodes. GetEpisodesCoroutine fills entries and hands the
     * whole map to settings.
     */
    var episodesById = hashMapOf<String, List<RecordEvent>>()

    val favoriteState = MutableLiveData<Boolean>()
    val reminderState = MutableLiveData<Boolean>()

    val isSubmenuOpen = mutableStateOf(false)
    val isSettingsOpen = mutableStateOf(false)

    /**
     * This block must follow the LiveData declarations, because init blocks and property
     * initializers run in declaration order. postValue delivers later on the main thread, so
     * observers see the initial flags, but a read right after construction does not.
     */
    init {
        // Example: a null or empty favoriteIds gives false, while ids ["12"] with thumbnail "12"
        // gives true.
        favoriteState.postValue(
            settings.favoriteIds?.let { ids ->
                ids.isNotEmpty() && ids.contains(channelInfo.thumbnail)
            } ?: false
        )
        // thumbnail must parse as an Int here. The reminder flag is whatever settings.containsId
        // returns for that number.
        reminderState.postValue(settings.containsId(channelInfo.thumbnail.toInt()))
        Log.d("tracks", "tracksInfo: " + config.tracksByType)
    }

    // --- ACTIONS ---

    fun toggleSubmenu() {
        (context as TVPlayerActivity).tvViewModel.isPlayerReady = false
        // isPlayerReady is cleared before the flip, on both opening and closing.
        isSubmenuOpen.value = !isSubmenuOpen.value
    }

    fun toggleSettings() {
        (context as TVPlayerActivity).tvViewModel.isLoading = false
        // As with the submenu, isLoading is set false on both opening and closing.
        isSettingsOpen.value = !isSettingsOpen.value
    }

    fun isRecordingChannel(): Boolean {
        return if (context is TVPlayerActivity) {
            val channelNumber = channelInfo.thumbnail.toInt()
            val tvViewModel = (context as TVPlayerActivity).tvViewModel
            // True only when channelsMap has the number and that entry is playable. Example:
            // thumbnail "7" with channelsMap[7].isPlayable false gives false.
            tvViewModel.channelsMap.containsKey(channelNumber) && tvViewModel.channelsMap[channelNumber]?.isPlayable == true
        } else {
            false
        }
    }

    fun deleteRecordSerie(
        urlDelete: String,
        aUserDvr: Int,
        aCenter: String,
        success: () -> Unit,
        failure: (String) -> Unit
    ) {
        viewModelScope.launch {
            repository.fetchOffers(
                urlDelete,
                aUserDvr,
                aCenter,
                object : ContentApi.ValueCallback {
                    // success runs on any onValue, whatever aSuccess holds. Only onError reaches
                    // failure, together with its text.
                    override fun onValue(aSuccess: Boolean) {
                        success()
                    }

                    override fun onError(aError: String) {
                        failure(aError)
                    }
                }
            )
        }
    }

    /**
     * Saved as the live player's preference of this track type, which the player reads when the
     * next channel starts.
     */
    fun saveLanguage(languageId: String, type: TrackType) {
        (context as TVPlayerActivity).tvViewModel.saveLanguagePreference(type, languageId)
    }

    fun createReminder(event: Event, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch { createReminderCoroutine(this@ChannelOptionsViewModel, event, onSuccess, onError) }
    }

    fun deleteReminder(reminderId: String, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch { DeleteReminderCoroutine(this@ChannelOptionsViewModel, reminderId, onSuccess, onError)() }
    }

    fun addFavorite(successCallback: () -> Unit, errorCallback: () -> Unit) {
        viewModelScope.launch { AddFavoriteChannelCoroutine(this@ChannelOptionsViewModel, successCallback, errorCallback)(this) }
    }

    fun deleteFavorite(successCallback: () -> Unit, errorCallback: () -> Unit) {
        viewModelScope.launch { DeleteFavoriteChannelCoroutine(this@ChannelOptionsViewModel, successCallback, errorCallback)() }
    }

    /**
     * Records the whole series of the event; a null error text reaches the caller as "".
     */
    fun addRecordSerie(token: String, successCallback: () -> Unit, errorCallback: (String) -> Unit) {
        viewModelScope.launch {
            addRecordSeriesCoroutine(this@ChannelOptionsViewModel, token, null, successCallback) { errorCallback(it.orEmpty()) }
        }
    }

    fun addRecordEvent(paywayToken: String, offsetTime: Int?, successCallback: () -> Unit, errorCallback: (String) -> Unit) {
        viewModelScope.launch {
            // The qualified name selects the package-level addRecordEvent, which takes this view
            // model first, rather than this member.
            app.channeloptions.addRecordEvent(this@ChannelOptionsViewModel, paywayToken, offsetTime, successCallback, errorCallback)
        }
    }

    fun deleteEpisodeUrl(url: String, successCallback: () -> Unit, errorCallback: (String) -> Unit) {
        viewModelScope.launch { deleteEpisodeWithUrl(this@ChannelOptionsViewModel, url, successCallback, errorCallback) }
    }

    fun deleteRecordEvent(recordId: String, successCallback: () -> Unit, errorCallback: (String) -> Unit) {
        viewModelScope.launch { DeleteRecordEventCoroutine(this@ChannelOptionsViewModel, recordId, successCallback, errorCallback)() }
    }

    fun loadRecordings() {
        viewModelScope.launch { RecordingsLoader(this@ChannelOptionsViewModel)() }
    }

    /**
     * Blocks the event's channel. Without a signed-in user there is no PIN repository and no
     * channel list to block it in.
     */
    fun lockChannel(onSuccess: () -> Unit, onError: () -> Unit, onNoChannel: () -> Unit) {
        if (pinRepository == null) {
            onNoChannel()
            return
        }
        viewModelScope.launch {
            // Both arguments of the success lambda are dropped. The trailing lambda calls onError
            // without passing on whatever it receives.
            blockChannelCoroutine(this@ChannelOptionsViewModel, { _, _ -> onSuccess() }, -1) { onError() }
        }
    }
}

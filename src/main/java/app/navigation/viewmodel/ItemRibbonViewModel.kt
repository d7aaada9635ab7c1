/*
 * Works out which channel group to start playing and launches the TV player once both the chosen
 * channel and its lineal channel data are present. resolveRegion finds a starting id from the
 * user's last channel or a regional default, then calls playContent. playContent resets the
 * selection flags and starts the lineal-channel coroutine and, outside the region path, a line-up
 * fetch. LineUpCallback fills selectedChannel and calls openPlayer, which starts the activity only
 * when selectedChannel and linealChannel are both set and then clears that state.
 */
package app.navigation.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ContentApi
import api.TvRepositoryImp
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.content.Content
import app.content.Event
import app.session2.PipManager
import app.userdata.User
import channel.Channel
import channel.Options
import channel.PaywayLinealChannel
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import lastchannel.CurrentLastChannelErrorHandler
import lastchannel.LastChannelFlow
import lastchannel.LastChannelProvider
import org.json.JSONObject

class ItemRibbonViewModel : ViewModel() {
    val appConfig: SessionRepository = SessionRepository.getInstance()
    var userProfile: User? = appConfig.currentUser
    val configRepository: ApaConfiguration = appConfig.sdk
    val lineUpRepository: ContentApi = TvRepositoryImp(configRepository.context)
    private var dataSource: LastChannelProvider? = null
    var channelSource: Options = configRepository.getRecordingSettings(appConfig.country)
    /**
     * Gets the group ids of the user's matching channel item in resolveRegion; entries are
     * appended, not replaced.
     */
    val favoriteIds: MutableList<Int> = mutableListOf()

    var selectedChannel: Channel? = null
    var linealChannel: PaywayLinealChannel? = null
    var ribbonItem: Content? = null
    private var analyticsEvent: Event? = null
    private var showOptionsChannel = false
    var playerPosition = 0
    /**
     * channelSelected and channelReady must both be true before the player opens; playContent
     * clears both for each new request.
     */
    var channelSelected = false
    var channelReady = false
    /**
     * Guards openPlayer so that at most one purchase-info coroutine starts per playContent call.
     */
    private var requestingLineUp = false

    val errorState = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()


    fun resolveRegion() {
        dataSource = LastChannelProvider.getInstance(configRepository.context)
        val region = userProfile?.region ?: appConfig.country
        var channelId: String? = null
        if (userProfile != null) {
            // Blocks the calling thread until this user's stored last channel yields its first
            // value; errors in the flow go to CurrentLastChannelErrorHandler.
            channelId = runBlocking {
                dataSource?.let {
                    val userId = userProfile!!.userId
                    val lastChannelFlow = LastChannelFlow(it.getDataStore4(it.appContext).data, it, userId)
                    lastChannelFlow.catch { CurrentLastChannelErrorHandler()(this, it) }.first()
                }
            }
        }
        if (userProfile != null) {
            val searchConditions = appConfig.findMatchingItem()
            searchConditions?.let {
                val channelItem = it.channel
                channelItem?.let {
                    it.groups?.let { groups -> favoriteIds.addAll(groups) }
                }
            }
        }
        // With no stored channel, reads the defaultGroupIdChannel JSON. For
        // {"ar":"10","default":"1"}, region "ar" gives "10" and any other region gives "1". JSON
        // that cannot be parsed, or a missing "default" key, gives "".
        if (channelId == null) {
            try {
                if (JSONObject(configRepository.getMetadata().defaultGroupIdChannel).has(region)) {
                    channelId = JSONObject(configRepository.getMetadata().defaultGroupIdChannel).getString(region)
                } else {
                    channelId = JSONObject(configRepository.getMetadata().defaultGroupIdChannel).getString("default")
                }
            } catch (_: Exception) {
                channelId = ""
            }
        }
        if (!channelId.isNullOrEmpty()) {
            playContent(channelId, null, false, null, true)
        }
    }

    fun playContent(
        id: String?,
        content: Content?,
        showOptions: Boolean = false,
        event: Event? = null,
        isRegion: Boolean? = false
    ) {
        // Resets the previous selection before any new request starts.
        loadingState.value = true
        ribbonItem = content
        selectedChannel = null
        channelSelected = false
        channelReady = false
        requestingLineUp = false
        showOptionsChannel = showOptions
        analyticsEvent = event
        if (!id.isNullOrEmpty()) {
            // The region path only fetches lineal channel data. The line-up request, which feeds
            // LineUpCallback, runs only for calls outside the region path.
            if (isRegion == true) {
                viewModelScope.launch {
                    PaywayLinealChannelCoroutine(
                        this@ItemRibbonViewModel,
                        isRegion,
                        id
                    )()
                }
            } else {
                viewModelScope.launch {
                    PaywayLinealChannelCoroutine(
                        this@ItemRibbonViewModel,
                        false,
                        id
                    )()
                }
                viewModelScope.launch {
                    val params = buildLineUpParams(true)
                    lineUpRepository.fetchRecommendations(params, LineUpCallback(
                        this@ItemRibbonViewModel,
                        id
                    ))
                }
            }
        }
    }

    /**
     * Parameters go out in insertion order. HKS comes first, taken from the user's session value,
     * else the session hks, else "". Then comes region. When isRegion is set, epg_version is added
     * if a session key exists and the region is enabled, and node_id is added from the first
     * settings node when present.
     */
    fun buildLineUpParams(isRegion: Boolean): MutableMap<String, String> {
        val params: MutableMap<String, String> = LinkedHashMap()
        val region = userProfile?.region ?: appConfig.country
        val customVersion = configRepository.isEnabled(region)
        val hks = userProfile?.sessionStringValue ?: appConfig.hks ?: ""
        params["HKS"] = hks
        params["region"] = region
        if (isRegion) {
            if (!appConfig.sessionKey.isNullOrEmpty() && customVersion) {
                params["epg_version"] = appConfig.sessionKey!!
            }
            appConfig.settings?.nodes?.get(0)?.let {
                it.nodeId?.let { id -> params["node_id"] = id }
            }
        }
        return params
    }

    fun openPlayer(hasChannel: Boolean, id: String) {
        loadingState.value = false
        if (hasChannel) {
            channelSelected = false
            channelReady = false
            // The player intent is built only when both the channel and the lineal channel are
            // set; otherwise this branch only clears the flags.
            if (selectedChannel != null && linealChannel != null) {
                if (PipManager.instance == null) {
                    PipManager.instance = PipManager()
                }
                PipManager.instance!!.closeActivityForPip(true)
                val intent = Intent(configRepository.context, TVPlayerActivity::class.java)
                // Started from the application context, as the recordings' player intent is.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("extra_channel_group", selectedChannel)
                intent.putExtra("extra_payway_lineal_channel", linealChannel)
                intent.putExtra("extra_show_options_channel", showOptionsChannel)
                analyticsEvent?.let {
                    selectedChannel?.let {
                        analyticsEvent!!.channelId = it.id.toString()
                    }
                    // Truncates the duration to a whole-number string, so "45.7" becomes "45"; a
                    // value that is not numeric throws NumberFormatException.
                    analyticsEvent!!.programDuration =
                        analyticsEvent!!.programDuration.toFloat().toInt().toString()
                    intent.putExtra("extra_event_channel", analyticsEvent)
                }
                configRepository.context.startActivity(intent)
                // Clears the state passed to the player so that a later call cannot reopen the
                // same channel.
                selectedChannel = null
                linealChannel = null
                showOptionsChannel = false
                analyticsEvent = null
                playerPosition = 0
            }
        } else if (!requestingLineUp) {
            requestingLineUp = true
            viewModelScope.launch { PurchaseButtonInfoCoroutine(this@ItemRibbonViewModel, id)() }
        }
    }

}

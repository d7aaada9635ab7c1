package tvplayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ContentApi
import api.TvRepositoryImp
import app.config2.SessionRepository
import app.content.ChannelData
import channel.Channels
import channel.EPGChannels
import channel.Options
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat

/**
 * Guide data of the live player, shared by the mini EPG and the full program guide: the lineup
 * (groupsLiveData), and the events of a page of channels in a time window (channelsLiveData for
 * the mini EPG, epgLiveData for the guide). The window starts at the current half hour and moves
 * by whole windows; the page holds CHANNEL_PAGE channels around the current one.
 */
class EPGViewModel : ViewModel() {

    enum class ScrollDirection { LEFT, RIGHT }

    val config: SessionRepository = SessionRepository.getInstance()
    val epgRepository: ContentApi = TvRepositoryImp(config.sdk.context)

    /**
     * The region's timeshift settings: only with timeshift enabled may the guide move back in time.
     */
    val regionConfig: Options = config.sdk.getRecordingSettings(config.country)

    /**
     * Without timeshift the guide starts at the current half hour.
     */
    val fromNow: Boolean = !regionConfig.enabled

    val groupsLiveData = MutableLiveData<Channels>()
    val channelsLiveData = MutableLiveData<EPGChannels?>()
    val epgLiveData = MutableLiveData<EPGChannels>()

    /**
     * True while the mini EPG list is shown.
     */
    val refreshLiveData = MutableLiveData(false)
    val loadingLiveData = MutableLiveData(false)

    /**
     * The first lineup loaded without a filter; later loads never replace it.
     */
    var channelsCache: Channels? = null
    var favoriteChannelIds: List<String>? = null
    var isFilterApplied = false
    var categoryNodeId = ""
    var currentGroupId = ""
    var currentChannelId = ""

    /**
     * Id of the event selected in the mini EPG row (0: the event on air).
     */
    var retryCount = 0

    /**
     * The mini EPG's last centre-key action: 1 a long press (options menu), 2 a click (tune).
     */
    var defaultPlayingTime = 0

    /**
     * Pending click action of an event of the mini EPG; read and cleared by the event view.
     */
    var clickAction = 0

    var rangeStartMillis = computeLowerBound()
    var rangeEndMillis = rangeStartMillis + WINDOW_MILLIS

    /**
     * Indices (from inclusive, to exclusive) of the page of lineup channels whose events are
     * loaded.
     */
    var visibleFrom = 0
    var visibleTo = 0

    /**
     * The start of the current half hour, e.g. 10:47 gives 10:30.
     */
    fun computeLowerBound(): Long {
        val now = System.currentTimeMillis()
        return now - now % HALF_HOUR_MILLIS
    }

    /**
     * Back to the first window and page, with no filter and no cached lineup.
     */
    fun reset() {
        channelsCache = null
        isFilterApplied = false
        categoryNodeId = ""
        retryCount = 0
        visibleFrom = 0
        visibleTo = 0
        rangeStartMillis = computeLowerBound()
        rangeEndMillis = rangeStartMillis + WINDOW_MILLIS
    }

    fun loadLineUp() {
        viewModelScope.launch { requestLineUp(false) }
    }

    /**
     * The lineup call's params: the region's, with epg_version when the region uses it, and the
     * category node (or the first navigation node) as node_id.
     */
    fun buildBaseParams(): Map<String, String> {
        val params: MutableMap<String, String> = LinkedHashMap()
        val user = config.currentUser
        val region = user?.region ?: config.country
        params["HKS"] = user?.sessionStringValue ?: config.hks ?: ""
        params["region"] = region
        val epgVersion = config.sessionKey
        if (!epgVersion.isNullOrEmpty() && config.sdk.isEnabled(region)) {
            params["epg_version"] = epgVersion
        }
        if (categoryNodeId.isNotEmpty()) {
            params["node_id"] = categoryNodeId
        } else {
            config.settings?.nodes?.get(0)?.nodeId?.let { params["node_id"] = it }
        }
        return params
    }

    /**
     * The EPG call's params for channelIds (comma separated group ids) between fromTime and
     * toTime.
     */
    fun buildRequestParams(fromTime: Long, toTime: Long, channelIds: String): Map<String, String> {
        val format = SimpleDateFormat("yyyyMMddHHmmss")
        val params: MutableMap<String, String> = LinkedHashMap()
        val user = config.currentUser
        params["date_from"] = format.format(fromTime)
        params["date_to"] = format.format(toTime)
        params["group_id"] = channelIds
        params["HKS"] = user?.sessionStringValue ?: config.hks ?: ""
        params["filter_inactive"] = "1"
        if (user != null) {
            params["user_id"] = user.userId
            params["user_hash"] = user.userHash
        }
        params["region"] = user?.region ?: config.country
        return params
    }

    /**
     * The page of CHANNEL_PAGE lineup channels that holds the current channel.
     */
    fun updateVisibleWindow() {
        val channels = groupsLiveData.value?.channels ?: return
        val index = channels.indexOfFirst { it.groupId.toString() == currentGroupId }.coerceAtLeast(0)
        visibleFrom = index - index % CHANNEL_PAGE
        visibleTo = minOf(channels.size, visibleFrom + CHANNEL_PAGE)
    }

    fun buildChannelIdList(from: Int, to: Int): String {
        val channels = groupsLiveData.value?.channels ?: return ""
        return channels.subList(from.coerceIn(0, channels.size), to.coerceIn(0, channels.size))
            .joinToString(",") { it.groupId.toString() }
    }

    /**
     * Loads the events of the channels between fromTime and toTime; both the mini EPG and the
     * guide get the result.
     */
    fun requestEpgChannel(fromTime: Long, toTime: Long, channelIds: String) {
        if (channelIds.isEmpty()) return
        loadingLiveData.value = true
        viewModelScope.launch {
            epgRepository.searchGenres(buildRequestParams(fromTime, toTime, channelIds), object : ContentApi.ChannelCallback {
                override fun onError(message: String) {
                    loadingLiveData.value = false
                }

                override fun onChannels(success: EPGChannels) {
                    applyReminders(success.channels)
                    prepareChannels(success.channels)
                    channelsLiveData.value = success
                    epgLiveData.value = success
                    loadingLiveData.value = false
                }
            })
        }
    }

    /**
     * Gives the events of each channel the channel's number, name and image, as the other guide
     * loads do before the events are shown.
     */
    fun applyReminders(channels: List<ChannelData>) {
        channels.forEach { it.applyChannelInfoToEvents() }
    }

    /**
     * Marks the current channel and numbers the channels in their order.
     */
    fun prepareChannels(channels: List<ChannelData>) {
        channels.forEachIndexed { index, channel ->
            channel.position = index
            channel.selected = channel.groupId.toString() == currentGroupId
        }
    }

    fun loadNextChannels() {
        val size = groupsLiveData.value?.channels?.size ?: return
        if (visibleTo >= size) return
        visibleFrom += CHANNEL_PAGE
        visibleTo = minOf(size, visibleFrom + CHANNEL_PAGE)
        requestEpgChannel(rangeStartMillis, rangeEndMillis, buildChannelIdList(visibleFrom, visibleTo))
    }

    fun loadPreviousChannels() {
        if (visibleFrom <= 0) return
        visibleFrom = maxOf(0, visibleFrom - CHANNEL_PAGE)
        visibleTo = minOf(groupsLiveData.value?.channels?.size ?: 0, visibleFrom + CHANNEL_PAGE)
        requestEpgChannel(rangeStartMillis, rangeEndMillis, buildChannelIdList(visibleFrom, visibleTo))
    }

    /**
     * Moves the time window one window left or right and loads it. Without timeshift the window
     * never starts before the current half hour.
     */
    fun appendPending(direction: ScrollDirection, onLoading: (() -> Unit)?) {
        val step = if (direction == ScrollDirection.LEFT) -WINDOW_MILLIS else WINDOW_MILLIS
        val start = rangeStartMillis + step
        if (fromNow && start < computeLowerBound()) return
        rangeStartMillis = start
        rangeEndMillis = start + WINDOW_MILLIS
        onLoading?.invoke()
        requestEpgChannel(rangeStartMillis, rangeEndMillis, buildChannelIdList(visibleFrom, visibleTo))
    }

    fun onMoveRequested(direction: ScrollDirection, onLoading: () -> Unit) {
        appendPending(direction, onLoading)
    }

    companion object {
        const val CHANNEL_PAGE = 10
        const val HALF_HOUR_MILLIS = 1800000L
        const val WINDOW_MILLIS = 3 * 3600000L
    }
}

/*
 * Runs a live-TV player screen. On creation it reads the chosen channel group, channel and event
 * from the launch bundle, launches requestLineUp and requestLinealChannel, and then exposes its
 * state to the view through the LiveData fields while reacting to the PlayerListener callbacks.
 * Playback tracking starts in attachDevices: a successful offer sends START, onPlaybackEvent then
 * stores the media and starts a TrackTickJob, and STOP or ERROR cancel it. Channel changes pass
 * through switchToAdjacentChannel, switchToChannelNumber or switchChannelGroup into switchChannel,
 * which either stops tracking and switches or launches RequestPurchaseButtonInfo for a channel
 * that cannot be played. Seeks are bounded by getPlayLimit and the current event's elapsed time,
 * and the progress, auto-hide, timeout, counter and tick jobs are cancelled and restarted around
 * each of these steps.
 */
package tvplayer

import android.content.Context
import android.media.MediaMetadata
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ContentApi
import api.TvRepositoryImp
import autoscroll.findItem
import tv.player.callbacks.PlayerActionListener
import app.catalog.PurchaseButtonInfo
import channel.Channel
import channel.PaywayLinealChannel
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide
import app.config.CVAdvertisingConfig
import app.config.ApaConfiguration
import app.config.ContinuePlaybackConfig
import app.content.ChannelData
import app.content.ChildNode
import app.content.Event
import enums.NavActionHandler
import enums.ResultCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import lastchannel.LastChannelProvider
import app.media.DeviceAttach
import app.media.LanguageTrack
import app.media.Menu
import app.media.PlayerMedia
import app.media.TrackType
import app.media.Tracks
import playback.PlaybackEvent
import player.PlayerControls
import player.PlayerListener
import app.playback.PlaybackState
import prefs.UserKeyBuilder
import app.config2.LocalSettings
import app.config2.SessionRepository
import app.tracking2.TrackingRepository
import app.tracking2.TrackingRepositoryImp
import app.userdata.User

class TvPlayerViewModel(
    bundle: Bundle?,
    tvControlsView: PlayerActionListener,
    var context: Context,
) : ViewModel(), PlayerListener, ResultCallback {

    /**
     * The view-side listener. The model calls it to hide controls, retry, show channel info, open
     * more options and toggle fullscreen.
     */
    var controlsView: PlayerActionListener = tvControlsView
    val appConfig: SessionRepository = SessionRepository.getInstance()
    /**
     * Serves translate, the context for the repositories and local settings, the per-region
     * isEnabled check and the auto-hide time.
     */
    val stringProvider: ApaConfiguration = appConfig.sdk
    val streamService: ContentApi = TvRepositoryImp(stringProvider.context)
    val trackingService: TrackingRepository = TrackingRepositoryImp()
    val userSession: User? = appConfig.currentUser
    /**
     * Uses the user's region, or the session country when no one is logged in. It supplies the
     * autoplay flag, the counter limits and the live media path.
     */
    val configProvider: ContinuePlaybackConfig =
        ContinuePlaybackConfig(stringProvider.context, userSession?.region ?: appConfig.country)
    /**
     * Stays -1 until attachDevices fails, which sets 2, or the player reports an error, which sets
     * 3.
     */
    var playerStatus = -1
    /**
     * After attachDevices fails, this holds the failed PlayerMedia under "player_media".
     */
    var extras: Bundle = bundleOf()
    var deviceInfo: DeviceAttach? = null
    var channelsList: ArrayList<Channel>? = ArrayList()
    /**
     * Keyed by groupId. Only channels present here can pass the isPlayable checks in
     * switchChannel, switchToAdjacentChannel and isChannelAccessible.
     */
    var channelsMap: Map<Int, PaywayLinealChannel> = LinkedHashMap()
    var playerState: PlaybackState? = PlaybackState()
    /**
     * The base time unit in milliseconds. Progress ticks every 1000 ms, counter steps every 60 ×
     * 1000 ms, seeks move 10 × 1000 ms, and auto-hide waits timeout × 1000 ms.
     */
    val counterInterval: Long = 1000
    /**
     * Read once at construction. It decides whether init registers this model as the
     * NavActionHandler result callback.
     */
    val isSupported: Boolean = CVAdvertisingConfig.getConfig(context).enable
    val programData = MutableLiveData<PlayerMedia>()
    val isLoadingData = MutableLiveData<Boolean>()
    val errorTitle = MutableLiveData<String>()
    val alertTitle = MutableLiveData<String>()
    val isErrorVisible = MutableLiveData<Boolean>()
    val errorButtons = MutableLiveData<List<String>>()
    val playerStateData = MutableLiveData<PlaybackState>()
    val channelInfo = MutableLiveData<Menu>()
    val currentProgramData = MutableLiveData<ChannelData>()
    val isControlsVisible = MutableLiveData<Boolean>()
    val isPaused = MutableLiveData<Boolean>(false)
    val progressData = MutableLiveData<Int>()
    val durationData = MutableLiveData<Int>()
    val isPlayingState = MutableLiveData<Boolean>()
    val selectedItemData = MutableLiveData<Event>()
    val mediaSourceData = MutableLiveData<ChildNode>()
    val isPausedData = MutableLiveData<Boolean>()
    val mediaMetadataData = MutableLiveData<MediaMetadata>()
    val isMutedData = MutableLiveData<Boolean>(false)
    val keyEventData = MutableLiveData<Boolean>()
    /**
     * The eventId of the chosen event. -1 makes currentChannel fall back to the program's first
     * available event.
     */
    var selectedChannelNumber = -1
    /**
     * Lets startPlayback act only once. Both channel-switch paths set it back to true.
     */
    var isFirstPlay = true
    var isAutoplayEnabled = false
    var sessionManager: LastChannelProvider? = null
    var showOptionsChannel = false
    var showRecordingOptions = false
    var showLanguageOptions = false
    var eventChannel: Event? = null
    var selectedGroup: Channel? = null
    var selectedChannel: PaywayLinealChannel? = null
    var isLaunched = false

    var autoHideJob: Job? = null
    var hasError = false
    var currentItem: Event? = null
    var currentAudioTrack: LanguageTrack? = null
    var currentSubtitleTrack: LanguageTrack? = null
    var playbackCounterJob: Job? = null
    /**
     * Counts whole minutes of playback, up to the limit chosen in startPlaybackCounter.
     */
    var playbackCounter = 0
    /**
     * Set by selectTrack and cleared by onLanguageSelected, which uses it to tell that an error
     * followed an audio switch.
     */
    var changingAudio = false
    var changingSubtitles = false
    var isPlayerReady = false
    var isLoading = false
    var isPreparing = false
    var isPlaybackActive = false
    var isSeeking = false
    var isProgressVisible = false
    var reconnectJob: Job? = null
    var player: PlayerControls? = null
    var currentProgram: ChannelData? = null
    /**
     * Accumulated seconds sent as the tracking timecode. onPlaybackEvent resets it to 0 on STOP or
     * ERROR.
     */
    var trackingTimecode = 0
    var isResumed = false
    /**
     * The position stored by seekToPosition before the first seek starts. startPlayback and
     * startProgressUpdates apply it later.
     */
    var seekTarget = 0
    var isSameChannel = false
    /**
     * Set when a seek was clamped to the live edge. resetPlayback clears it and shows loading.
     */
    var isSeekOutOfRange = false
    var isSeekByTap = false
    var purchaseButtonInfo: PurchaseButtonInfo? = null
    var isAutoLogin = false
    var progressJob: Job? = null
    var timeoutJob: Job? = null

    init {
        // The loading indicator stays on until START tracking, an offer error or a player error
        // turns it off.
        isLoadingData.value = true
        isAutoplayEnabled = configProvider.isEnabled()

        if (isSupported) {
            // Creates the shared handler lazily. If the handler has a viewModel, onResult then
            // receives its results.
            if (NavActionHandler.instance == null) {
                NavActionHandler.instance = NavActionHandler()
            }
            val navActionHandler: NavActionHandler = NavActionHandler.instance!!
            navActionHandler.viewModel?.resultCallback = this@TvPlayerViewModel
        }
        if (userSession != null) {
            sessionManager = LastChannelProvider.getInstance(stringProvider.context)
        }
        // A null bundle leaves the option flag false and the event, group and channel null.
        showOptionsChannel = bundle != null && bundle.getBoolean("extra_show_options_channel", false)
        eventChannel = bundle?.getParcelable("extra_event_channel")
        selectedGroup = bundle?.getParcelable("extra_channel_group")
        selectedChannel = bundle?.getParcelable("extra_payway_lineal_channel")
        // Each request runs in its own viewModelScope coroutine, so it is cancelled when the model
        // is cleared.
        viewModelScope.launch { this@TvPlayerViewModel.requestLineUp() }
        isLaunched = false
        viewModelScope.launch { this@TvPlayerViewModel.requestLinealChannel() }
    }

    /**
     * Logged-in users get a key built by UserKeyBuilder from the base name. Anonymous users share
     * the plain "live_audio" or "live_subtitle" key. The when has no else, so it covers every
     * TrackType.
     */
    private fun languageKey(type: TrackType): String {
        val user = appConfig.currentUser
        return when (type) {
            TrackType.AUDIO -> if (user != null) UserKeyBuilder.build(user, StringBuilder("live_audio")) else "live_audio"
            TrackType.SUBTITLE -> if (user != null) UserKeyBuilder.build(user, StringBuilder("live_subtitle")) else "live_subtitle"
        }
    }

    fun getLanguagePreference(type: TrackType): String {
        val settings = LocalSettings.getInstance(stringProvider.context)
        val key = languageKey(type)
        var value: String? = null
        // runBlocking holds the calling thread until load returns. A thrown failure is swallowed
        // by runCatching and leaves value null, which gives "".
        runBlocking {
            runCatching { settings.load(key, "") }.onSuccess { value = it }
        }
        return value ?: ""
    }

    fun saveLanguagePreference(type: TrackType, value: String) {
        val settings = LocalSettings.getInstance(stringProvider.context)
        val key = languageKey(type)
        // Saved asynchronously in viewModelScope. The method returns before the value is stored.
        viewModelScope.launch { settings.save(key, value) }
    }

    fun buildStreamParams(): Map<String, String> {
        val params: MutableMap<String, String> = LinkedHashMap()
        // With no selected group, toString on null sends the text "null".
        params["group_id"] = selectedGroup?.groupId.toString()
        params["stream_type"] = "dashwv"
        params["preview"] = "0"
        params["css"] = "0"
        // HKS prefers the user's session string, then the session hks, then "". The same order is
        // used in buildRegionParams.
        params["HKS"] = userSession?.sessionStringValue ?: appConfig.hks ?: ""

        if (userSession != null) {
            params["user_id"] = userSession.userId
            params["user_hash"] = userSession.userHash
        }
        return params
    }

    /**
     * With full false only HKS and region are sent, as RequestPurchaseButtonInfo needs. With full
     * true, epg_version is added only when the session key is non-empty and the region is enabled,
     * and node_id is taken from the first settings node when it has one.
     */
    fun buildRegionParams(full: Boolean): MutableMap<String, String> {
        val params: MutableMap<String, String> = LinkedHashMap()
        val userRegion = userSession?.region ?: appConfig.country
        val isEnabled = stringProvider.isEnabled(userRegion)
        val hks = userSession?.sessionStringValue ?: appConfig.hks ?: ""

        params["HKS"] = hks
        params["region"] = userRegion

        if (full) {
            val epgVersion = appConfig.sessionKey
            if (!epgVersion.isNullOrEmpty() && isEnabled) {
                params["epg_version"] = epgVersion
            }

            val firstNode = appConfig.settings?.nodes?.get(0)
            if (firstNode != null) {
                firstNode.nodeId?.let { params["node_id"] = it }
            }
        }
        return params
    }

    fun buildPaywayParams(): Map<String, String> {
        val params: MutableMap<String, String> = LinkedHashMap()
        // Sends an empty token when no channel is selected. user_token is added only for a
        // logged-in user.
        params["payway_token"] = selectedChannel?.paywayToken ?: ""
        if (userSession != null) {
            params["user_token"] = userSession.userToken
        }
        return params
    }

    /**
     * Built anew on each read from the player's track info and the two selected language ids.
     */
    val currentTracks: Tracks
        get() = Tracks(
            player?.getTracksInfo(),
            currentAudioTrack?.languageId,
            currentSubtitleTrack?.languageId
        )

    val firstChannelId: String
        get() = channelInfo.value!!.nodes[0].nodeId

    // Returns the last track with the given label, or the first track when none matches
    fun findTrackByLanguage(tracks: List<LanguageTrack>, lang: String): LanguageTrack {
        var selected: LanguageTrack? = null
        for (track in tracks) {
            if (track.languageLabel == lang) selected = track
        }
        // An empty list makes tracks[0] throw. The subtitle branches in onPlaybackEnded check for
        // emptiness before calling this.
        return selected ?: tracks[0]
    }

    /**
     * Runs only on the first call after a channel switch. It stops the auto-hide and progress
     * jobs, shows seekTarget as progress, and requests media starting from the current event's
     * begin time scaled by 10000 (a beginMillis of 3 becomes 30000).
     */
    fun startPlayback() {
        if (isFirstPlay) {
            isProgressVisible = true
            isFirstPlay = false
            isResumed = true
            cancelAutoHideJob()
            cancelProgressJob()
            progressData.postValue(seekTarget)
            val currentPosition = currentChannel.beginMillis
            syncPlaybackPosition(currentPosition * 10000)
        }
    }

    /**
     * onComplete runs exactly once on every path. It runs at once when there is no media, after an
     * error, or without a stop URL. Otherwise it runs after the STOP call, because requestTracking
     * invokes it in both its success and error callbacks.
     */
    fun stopThen(onComplete: (() -> Unit)?) {
        if (programData.value != null && !hasError) {
            val stopUrl = programData.value?.tracking?.urls?.getStop()
            if (stopUrl.isNullOrEmpty()) {
                onComplete?.invoke()
            } else {
                requestTracking(PlaybackEvent.STOP, programData.value!!) { onComplete?.invoke() }
            }
        } else {
            onComplete?.invoke()
        }
    }

    fun hasRemainingPlays(eventId: Int): Boolean {
        // The id is looked up among groupId keys. npvrStorage must be numeric: "0" or empty gives
        // false, "3" gives true, and non-numeric text throws.
        val linealChannel: PaywayLinealChannel = channelsMap[eventId] ?: return false
        val npvrStorage = linealChannel.npvrStorage
        return !npvrStorage.isNullOrEmpty() && npvrStorage.toInt() > 0
    }

    /**
     * Does nothing unless autoplay is enabled. After an error the limit is modalActiveTime
     * (default 60); otherwise it is totalTimePlayer (default 0). Each loop step waits 60 × 1000
     * ms, so a limit of 3 ends after three minutes.
     */
    fun startPlaybackCounter(isDelayOnError: Boolean) {
        if (isAutoplayEnabled) {
            cancelPlaybackCounter()
            val limit = if (isDelayOnError) configProvider.config?.getInt("modalActiveTime") ?: 60
            else configProvider.config?.getInt("totalTimePlayer") ?: 0
            playbackCounterJob = viewModelScope.launch {
                while (playbackCounter < limit) {
                    delay(counterInterval * 60)
                    playbackCounter++
                }
                // This cancels the running job itself and resets the count to 0. The
                // non-suspending calls below still run, because cancellation only takes effect at
                // the next suspension point.
                cancelPlaybackCounter()
                if (isDelayOnError) {
                    loadChannelSource(false)
                } else {
                    togglePlayPause()
                    isPaused.value = true
                }
            }
        }
    }

    fun loadChannelSource(subscribed: Boolean) {
        // The path depends on whether the user is subscribed. It is translated and then looked up
        // among the session's navigation nodes.
        val mediaPath = configProvider.getPath("live", subscribed)
        val node = findItem(stringProvider.translate(mediaPath ?: ""), appConfig.navNodes)
        mediaSourceData.value = node
    }

    /**
     * These flags let onLanguageSelected (the player's error) tell that a failure followed a track switch and clear that
     * saved preference.
     */
    fun selectTrack(type: TrackType, selectedTrack: LanguageTrack) {
        if (type == TrackType.AUDIO) {
            changingAudio = true
            currentAudioTrack = selectedTrack
            // A track with no label is sent to the player as an empty string.
            player?.selectAudioLanguage(selectedTrack.languageLabel ?: "")
        } else {
            changingSubtitles = true
            currentSubtitleTrack = selectedTrack
            player?.selectSubtitles(selectedTrack.languageLabel ?: "")
        }
    }

    fun selectChannelGroup(c: Channel?, convertToGroup: Boolean) {
        // Hides the error, resumes the player and resets progress before requesting media again.
        // syncPlaybackPosition with no arguments requests it without a start time.
        isErrorVisible.value = false
        player?.play()
        progressData.value = 0
        if (convertToGroup && c != null) {
            selectedGroup = c
            // c.groupId must not be null here, or the !! throws.
            selectedChannel = channelsMap[c.groupId!!]
        }
        syncPlaybackPosition()
    }

    /**
     * isReady is treated as "playing": a ready player is paused and its progress job stopped, and
     * any other player is played and progress updates restarted.
     */
    fun togglePlayPause() {
        val player = player
        if (player != null) {
            if (player.isReady()) {
                player.onPause()
                cancelProgressJob()
            } else {
                player.play()
                startProgressUpdates()
            }
        }
        // Reads the property again, because the local val above shadows it. The result is null
        // when no player exists.
        isPlayingState.value = this.player?.isReady()
        startAutoHide()
    }

    fun attachDevices(playerMedia: PlayerMedia) {
        viewModelScope.launch {
            // Payway params go in first, then stream params, so a key present in both takes the
            // stream value. stream_type is removed before the offer search.
            val params: MutableMap<String, String> = LinkedHashMap()
            params.putAll(buildPaywayParams())
            params.putAll(buildStreamParams())
            params.remove("stream_type")

            streamService.searchCategories(params, object : ContentApi.OfferCallback {
                override fun onOffers(m_DeviceInfo: DeviceAttach) {
                    // The device info is needed later: requestTracking reads its attach id for
                    // device_id.
                    deviceInfo = m_DeviceInfo
                    startPlaybackCounter(false)
                    requestTracking(PlaybackEvent.START, playerMedia, null)
                    viewModelScope.launch {
                        this@TvPlayerViewModel.requestEpgMenu()
                    }
                }

                override fun onError(message: String) {
                    playerStatus = 2
                    extras = bundleOf("player_media" to playerMedia)

                    isLoadingData.value = false
                    // errorButtons is a four-item list: a blank slot, the translated message, a
                    // primary button and a cancel label. A message containing "DEV" gets the
                    // devices OK button and otherwise retry. Only a message containing "CSS" gets
                    // a cancel label; otherwise it is "". Example: a "DEV" message without "CSS"
                    // gives ["", message, ok, ""].
                    val buttons: String = if (message.contains("DEV"))
                        stringProvider.translate("playingVod_alert_limit_devices_button_ok")
                    else
                        stringProvider.translate("playingLive_alert_limit_Reproductions_button_retry")
                    val cancelButton: String = if (message.contains("CSS"))
                        stringProvider.translate("playingLive_alert_limit_Reproductions_button_cancel")
                    else ""

                    errorButtons.value = listOf("",
                        stringProvider.translate(message),
                        buttons, cancelButton)
                }
            })
        }
    }

    fun requestTracking(event: PlaybackEvent, playerMedia: PlayerMedia, onComplete: (() -> Unit)?) {
        // Without tracking URLs, onComplete runs synchronously and nothing is sent.
        if (playerMedia.tracking?.urls != null) {
            viewModelScope.launch {
                val params: MutableMap<String, String> = LinkedHashMap()
                // Missing device info or group sends the text "null" for these ids.
                params["device_id"] = deviceInfo?.attach?.id.toString()
                params["channel_id"] = selectedGroup?.groupId.toString()
                if (userSession != null) params["user_id"] = userSession.userId
                when (event) {
                    PlaybackEvent.START -> {
                        val offerId = selectedChannel?.offerId
                        if (!offerId.isNullOrEmpty()) {
                            params["offer_id"] = selectedChannel?.offerId.toString()
                        }
                        val purchaseId = selectedChannel?.purchaseId
                        if (!purchaseId.isNullOrEmpty()) {
                            params["purchase_id"] = selectedChannel?.purchaseId.toString()
                        }
                    }
                    // Timecodes accumulate in seconds. The first call, or any STOP or ERROR, adds
                    // the player time / 1000; later TRACKTICKs add 60. Example: a tick at 90000 ms
                    // gives 90, the next tick 150, and a STOP at 200000 ms gives 350. A time of 0
                    // or less sends 0 and keeps the total. player must exist here, or the !!
                    // throws.
                    PlaybackEvent.TRACKTICK, PlaybackEvent.STOP, PlaybackEvent.ERROR -> {
                        var timecode = 0
                        val currentTime = player!!.getCurrentTime()
                        if (currentTime > 0) {
                            val newVal =
                                if (trackingTimecode == 0 || event !== PlaybackEvent.TRACKTICK) (player!!.getCurrentTime() / 1000) else 60
                            timecode = trackingTimecode + newVal
                            trackingTimecode = timecode
                        }
                        params["timecode"] = timecode.toString()
                    }
                    else -> {}
                }
                // Both outcomes update state and run onComplete the same way, so a failed tracking
                // call still starts or stops the tick job.
                trackingService.getTracking(params, event, playerMedia.tracking?.urls, object : TrackingRepository.TrackingCallback {
                    override fun onSuccess() {
                        onPlaybackEvent(playerMedia, event)
                        onComplete?.invoke()
                    }

                    override fun onError(message: String) {
                        onPlaybackEvent(playerMedia, event)
                        onComplete?.invoke()
                    }
                })
            }
        } else {
            onComplete?.invoke()
        }
    }

    private fun onPlaybackEvent(playerMedia: PlayerMedia, event: PlaybackEvent) {
        when (event) {
            PlaybackEvent.START -> {
                isLoadingData.value = false
                programData.value = playerMedia
                // tickInterval is in seconds: the default 60 becomes a 60000 ms delay between
                // ticks.
                val tickInterval = programData.value?.tracking?.policies?.tickInterval ?: 60
                val delay = (tickInterval * 1000).toLong()
                reconnectJob = viewModelScope.launch { TrackTickJob(delay, this@TvPlayerViewModel)() }
            }
            PlaybackEvent.STOP, PlaybackEvent.ERROR -> {
                // Resets the timecode so the next START counts from zero, and stops further ticks.
                trackingTimecode = 0
                reconnectJob?.cancel()
                reconnectJob = null
            }
            else -> {}
        }
    }

    fun cancelPlaybackCounter() {
        // Does nothing unless the counter job is running. In that case it cancels the job and
        // resets the minute count to 0.
        if (playbackCounterJob?.isActive == true) {
            playbackCounterJob?.cancel()
            playbackCounterJob = null
            playbackCounter = 0
        }
    }

    fun setMuted(muted: Boolean) {
        isMutedData.value = muted
    }

    fun setPaused(paused: Boolean) {
        isPausedData.value = paused
    }

    fun seekToPosition(position: Int, allowFullscreen: Boolean = false, byTap: Boolean = false) {
        // Anonymous users, or content whose getPlayLimit is 0, cannot seek. Only the auto-hide
        // timer restarts.
        if (userSession != null && getPlayLimit() > 0) {
            isSeekByTap = byTap
            // For an on-air event in active playback with fullscreen allowed, the first seek
            // stores the target and goes through startPlayback. Later seeks jump directly. isOnAir
            // must not be null, or the !! throws.
            if (isPlaybackActive && currentChannel.isOnAir!! && allowFullscreen) {
                if (!isSeeking) {
                    seekTarget = position
                    startPlayback()
                } else {
                    isProgressVisible = true
                    isResumed = true
                    cancelProgressJob()
                    progressData.postValue(position)
                    player?.seekTo(position)
                }
            } else {
                cancelProgressJob()
                val player = player
                if (player != null) {
                    // Positions past the live edge are clamped. Example: with 50000 ms elapsed, a
                    // seek to 60000 shows 50000 and sets isSeekOutOfRange. While progress is
                    // visible it also calls resetPlayback and seeks to 50000.
                    if (position > currentChannel.elapsedMillis) {
                        isSeekOutOfRange = true
                        progressData.postValue(currentChannel.elapsedMillis)
                        if (isProgressVisible) {
                            resetPlayback()
                            player.seekTo(currentChannel.elapsedMillis)
                        }
                    } else {
                        progressData.postValue(position)
                        player.seekTo(position)
                    }
                }
            }
        }
        startAutoHide()
    }

    fun resetControls() {
        controlsView.setControlsVisible(false)
        controlsView.onRetry()
    }

    fun isBehindLive(): Boolean {
        // True when the shown time is earlier than the elapsed time of the current event.
        return currentTime < currentChannel.elapsedMillis
    }

    fun showChannelControls() {
        controlsView.onChannelSelected(currentChannel, false)
    }

    /**
     * A failed track switch clears the saved preference, so the next start falls back to media
     * defaults. hasError stops stopThen from sending STOP after the ERROR sent here.
     */
    // PlayerListener's onLanguageSelected is the call the player makes with its error text.
    override fun onLanguageSelected(message: String) {
        if (changingAudio) {
            changingAudio = false
            saveLanguagePreference(TrackType.AUDIO, "")
        }
        if (changingSubtitles) {
            changingSubtitles = false
            saveLanguagePreference(TrackType.SUBTITLE, "")
        }
        Log.d("TVPlayerVM", "onError: " + message)
        isLoadingData.value = false
        playerStatus = 3
        // With no selected group this label reads "null null".
        val channelLabel = "${selectedGroup?.name} ${selectedGroup?.number}"
        val title = stringProvider.translate("fallenChannel_access_titleChannel_label")
            .replace("@CHANNEL", channelLabel, false) +
                " " + stringProvider.translate("fallenChannel_access_titleNotAvailable_label")
        errorTitle.value = title
        alertTitle.value = stringProvider.translate("fallenChannel_alert_titleNotAvailable1_label")
        if (programData.value != null) {
            requestTracking(PlaybackEvent.ERROR, programData.value!!, null)
        }
        cancelPlaybackCounter()
        hasError = true
        isErrorVisible.value = true
    }

    fun cancelTimeoutJob() {
        timeoutJob?.cancel()
        timeoutJob = null
    }

    override fun onMuteChanged(muted: Boolean) {
        // Outside preparation, the loading indicator follows the muted flag. The playing state is
        // refreshed from the player either way.
        if (!isPreparing) {
            isLoadingData.value = muted
        }
        isPlayingState.value = player?.isReady()
    }

    fun cancelAutoHideJob() {
        autoHideJob?.cancel()
        autoHideJob = null
    }

    fun cancelProgressJob() {
        progressJob?.cancel()
        progressJob = null
    }

    fun startProgressUpdates() {
        progressJob = viewModelScope.launch {
            // On the first run with progress visible, this marks seeking and, unless the seek came
            // from a tap, applies seekTarget through seekToPosition. Each later second it
            // publishes currentTime and calls resetPlayback once that reaches the duration.
            if (!isSeeking && isProgressVisible) {
                isSeeking = true
                if (!isSeekByTap) {
                    seekToPosition(seekTarget)
                }
            }
            delay(counterInterval)
            while (true) {
                progressData.value = currentTime
                if (currentTime >= duration) {
                    resetPlayback()
                }
                delay(counterInterval)
            }
        }
    }

    /**
     * Only logs.
     */
    override fun onPlayerReady() {
        Log.d("TVPlayerVM", "onMediaCompleted: ")
    }

    fun switchChannel(channelPosition: Int, errorButtonsList: String?, forceNavigation: Boolean) {
        // channelPosition must be a valid index into a non-null line-up, or this throws.
        val target = channelsList!![channelPosition]
        val groupId = target.groupId ?: 0
        var isPlayable = false
        if (channelsMap.containsKey(groupId)) {
            val channel = channelsMap[groupId]
            isPlayable = channel?.isPlayable ?: false
        }
        // A channel that is playable in channelsMap is switched only after any STOP tracking
        // finishes. Any other channel shows loading and starts the purchase flow, where
        // errorButtonsList is used as the provider code.
        if (isPlayable) {
            stopThen {
                // Compared before selectedGroup is replaced, so it records whether the target is
                // the group already playing.
                isSameChannel = selectedGroup?.groupId == target.groupId
                val state = playerState
                state?.isChangeChannel = true
                state?.lastChannel = selectedGroup
                controlsView.onMoreOptions()
                if (forceNavigation) {
                    player?.play()
                    if (isProgressVisible) {
                        cancelTimeoutJob()
                    }
                    selectedGroup = target
                    selectedChannel = channelsMap[target.groupId!!]

                    // Looks for the event chosen by selectedChannelNumber in the cached program.
                    // Media is requested only when that event exists, with its begin and end times
                    // scaled by 10000.
                    val item = currentProgram
                        ?.events
                        ?.firstOrNull { selectedChannelNumber == it.eventId }
                    currentItem = item
                    if (item != null) {
                        val startMillis = item.beginMillis * 10000
                        val endMillis = item.programEndMillis * 10000
                        viewModelScope.launch {
                            this@TvPlayerViewModel.requestPlayerMedia(startMillis, endMillis)
                        }
                    }
                } else {
                    selectChannelGroup(target, true)
                }
            }
        } else {
            isLoadingData.value = true
            viewModelScope.launch { RequestPurchaseButtonInfo(this@TvPlayerViewModel, target, errorButtonsList)() }
        }
    }

    override fun onResult(data: Boolean, bundle: Bundle?) {
        // Only the boolean is forwarded; the bundle is ignored.
        keyEventData.value = data
    }

    fun isChannelAccessible(channel: ChannelData): Boolean {
        // True only when the group is in channelsMap and marked playable.
        return channelsMap.containsKey(channel.groupId) &&
                channelsMap[channel.groupId]?.isPlayable == true
    }

    override fun onPlaybackEnded() {
        // Restarts progress updates from a clean job, then publishes media metadata built from the
        // selected group and the current event.
        isLoadingData.value = false
        cancelProgressJob()
        startProgressUpdates()
        val builder = MediaMetadata.Builder()
        builder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, selectedGroup?.name)
        builder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, currentChannel.eventName)
        builder.putString(
            MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION,
            currentChannel.programDescription
        )
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, selectedGroup?.name)
        builder.putString(MediaMetadata.METADATA_KEY_ARTIST, currentChannel.eventName)

        // selectedGroup must be set here, or the !! throws. The group image is loaded into a
        // MetadataArtTarget built from this builder and model.
        Glide.with(context)
            .load(selectedGroup!!.image)
            .centerCrop()
            .placeholder(R.drawable.ic_logo_clarovideo)
            .into(MetadataArtTarget(builder, this))

        // While progress is visible, a separate timeout job publishes currentTime every 1000 ms
        // until it is cancelled.
        if (isProgressVisible) {
            cancelTimeoutJob()
            timeoutJob = viewModelScope.launch {
                while (true) {
                    progressData.value = currentTime
                    delay(counterInterval)
                }
            }
        }

        Log.d("tracks", "selectLanguagePref")
        Log.d("tracks", "changeAudio: " + changingAudio + " changeSubtitles: " + changingSubtitles)
        // Tracks are chosen again only when either current track is missing or has no label.
        // Otherwise the existing choice is kept.
        if (currentAudioTrack == null || currentAudioTrack!!.languageLabel.isNullOrEmpty() ||
            currentSubtitleTrack == null || currentSubtitleTrack!!.languageLabel.isNullOrEmpty()
        ) {
            var audioLanguage: String = getLanguagePreference(TrackType.AUDIO)
            val subtitlePref = getLanguagePreference(TrackType.SUBTITLE)
            val tracks = Tracks(player?.getTracksInfo(), null, null)

            if (audioLanguage.isEmpty()) {
                // Fall back to the default audio option declared by the media, or its first option
                val audioOptions = programData.value!!.language!!.option
                val option = audioOptions?.firstOrNull { it.isCurrent == true }
                audioLanguage = option?.audio
                    ?: audioOptions!![0].audio.toString()
            }
            val audioTrack = findTrackByLanguage(tracks.getAudioTracks(), audioLanguage)
            currentAudioTrack = audioTrack
            // selectTrack sets changingAudio, so a player error after this clears the saved audio
            // preference.
            selectTrack(TrackType.AUDIO, audioTrack)
            if (subtitlePref.isEmpty()) {
                val subtitles = tracks.getSubtitleTracks()
                // With no saved subtitle preference, the last track labelled "disable" (or the
                // first track) is recorded but not sent to the player.
                currentSubtitleTrack =
                    if (subtitles.isNullOrEmpty()) null else findTrackByLanguage(subtitles, "disable")
            } else {
                val subtitles = tracks.getSubtitleTracks()
                if (subtitles.isNullOrEmpty()) {
                    currentSubtitleTrack = null
                } else {
                    val subtitleTrack = findTrackByLanguage(subtitles, subtitlePref)
                    currentSubtitleTrack = subtitleTrack
                    selectTrack(TrackType.SUBTITLE, subtitleTrack)
                }
            }
            Log.d(
                "tracks",
                "currentAudio: " + currentAudioTrack + " currentSubtitles: " + currentSubtitleTrack
            )
        } else {
            Log.d(
                "tracks",
                "has configure currentAudio: " + currentAudioTrack + " currentSubtitles: " + currentSubtitleTrack
            )
        }

        // Runs whether or not tracks were chosen again.
        controlsView.onFullscreenToggled()

        if (showOptionsChannel) {
            val event = eventChannel
            if (event != null) {
                // The event is filled from the selected group before it is published: its
                // posterUrl gets the number, its channelName the name, its backdropUrl the image
                // and its thumbnail the group id as text.
                event.posterUrl = selectedGroup?.number ?: ""
                event.channelName = selectedGroup?.name ?: ""
                event.backdropUrl = selectedGroup?.image ?: ""
                event.thumbnail = selectedGroup?.groupId.toString()
                selectedItemData.value = event
            }
        }
    }

    fun onPlayerStopped() {
        // Stops all three UI timers. The counter and tick jobs are left running.
        cancelProgressJob()
        cancelAutoHideJob()
        cancelTimeoutJob()
    }

    // Hides the controls after the configured timeout
    fun startAutoHide() {
        // The timeout is a count of counterInterval units: a value of 5 waits 5 × 1000 = 5000 ms.
        val timeout = appConfig.sdk.getTime(appConfig.country)
        // Cancels any earlier timer, so only one hide is pending at a time.
        autoHideJob?.cancel()
        autoHideJob = viewModelScope.launch {
            delay(timeout * counterInterval)
            while (true) {
                controlsView.setControlsVisible(false)
                // Cancelling its own job makes the next delay end the coroutine, so each call
                // hides the controls once.
                autoHideJob?.cancel()
                delay(timeout * counterInterval)
            }
        }
    }

    fun rewind() {
        if (userSession != null && getPlayLimit() > 0) {
            // Moves back 10 × 1000 ms with fullscreen allowed and marked as a tap. Example: 45000
            // becomes 35000.
            seekToPosition(
                (currentTime - 10 * counterInterval).toInt(),
                true,
                true
            )
        } else {
            resetControls()
        }
    }

    fun switchToAdjacentChannel(forward: Boolean) {
        // The group ids listed for the matching item are excluded, except the one now playing. The
        // remaining candidates are line-up channels present and playable in channelsMap.
        val match = appConfig.findMatchingItem()
        val availability = match?.channel
        val rawChannelNumbers = availability?.groups
        val restrictedChannelNumbers: MutableList<Int?> = ArrayList()
        if (match != null && availability != null && rawChannelNumbers != null) {
            for (channelNumber in rawChannelNumbers) {
                if (selectedGroup?.groupId != channelNumber) {
                    restrictedChannelNumbers.add(channelNumber)
                }
            }
        }
        val segmentedChannels = channelsList.orEmpty().mapNotNull { ch ->
            val isPlayable: Boolean = channelsMap.keys.contains(ch.groupId)
            if (isPlayable) {
                val channel = channelsMap[ch.groupId]
                if (channel != null && channel.isPlayable) {
                    ch
                } else null
            } else null
        }
            .filterNot { restrictedChannelNumbers.contains(it.groupId) }

        var nextChannelNumber = 0
        // A single candidate that is the current group leaves nextChannelNumber at 0, so nothing
        // switches.
        val isUnderLaunch =
            segmentedChannels.size == 1 && segmentedChannels[0].groupId == selectedGroup?.groupId
        if (!isUnderLaunch && segmentedChannels.isNotEmpty()) {
            // Moves with wrap-around. Example: with candidates 4, 7 and 9 and 9 playing, forward
            // goes to 4; from 4, backward goes to 9. If the current group is absent (index -1),
            // forward picks the first candidate and backward the last.
            val currentIndex = segmentedChannels.indexOfFirst { it.groupId == selectedGroup?.groupId }
            val nextIndex = if (forward) {
                if (currentIndex < segmentedChannels.size - 1) currentIndex + 1 else 0
            } else {
                if (currentIndex > 0) currentIndex - 1 else segmentedChannels.size - 1
            }
            nextChannelNumber = segmentedChannels[nextIndex].groupId ?: 0
        }
        // Clears the error and the selected item and shows loading before switching. Afterwards it
        // resets the seek flags so the next startPlayback acts again.
        if (nextChannelNumber != 0) {
            hasError = false
            currentItem = null
            isErrorVisible.value = false
            isLoadingData.value = true
            switchToChannelNumber(nextChannelNumber)
            isSeeking = false
            isProgressVisible = false
            isResumed = false
            isFirstPlay = true
            cancelTimeoutJob()
        }
    }

    fun switchToChannelNumber(channelNumber: Int) {
        // An unknown number gives -1, and switchChannel then fails on that index.
        val index = findChannelIndex(channelNumber.toString())
        switchChannel(index, null, false)
    }

    fun resetPlayback() {
        // For an on-air event, this only acts after a clamped seek while progress is visible: it
        // clears those flags, stops the timers and shows loading. isOnAir must not be null, or the
        // !! throws.
        if (currentChannel.isOnAir!!) {
            if (isSeekOutOfRange && isProgressVisible) {
                isSeekOutOfRange = false
                isResumed = false
                isProgressVisible = false
                cancelTimeoutJob()
                cancelProgressJob()
                isLoadingData.value = true
            }
        } else {
            // For an event that is not on air, it resets progress, forgets the selected event so
            // currentChannel falls back to the first available one, and switches back to the
            // current program's group.
            cancelProgressJob()
            startAutoHide()
            progressData.postValue(0)
            selectedChannelNumber = -1
            val groupId = currentProgram?.groupId.toString()
            val providerCode = currentProgram?.groupResult?.common?.providerCode
            switchChannelGroup(groupId, providerCode, false)
        }
    }

    fun fastForward() {
        if (userSession != null && getPlayLimit() > 0) {
            // Moves forward 10 × 1000 ms with the default flags, so it always takes the clamped
            // branch of seekToPosition.
            seekToPosition((10 * counterInterval + currentTime).toInt())
        } else {
            resetControls()
        }
    }

    // Its JVM name differs from the getter of the currentProgram property, which has the same one.
    @JvmName("currentProgramValue")
    fun getCurrentProgram(): ChannelData? {
        // Reads the LiveData directly. The currentProgram field is filled from it only while the
        // field is null, so the two can differ after the LiveData changes.
        return currentProgramData.value
    }

    val currentChannel: Event
        get() {
            // Caches the LiveData program the first time it is needed.
            if (currentProgram == null) {
                currentProgram = currentProgramData.value
            }
            // Without a selected event number or a current item, this takes the first available
            // event and throws if there is none. Otherwise it looks up the numbered event and
            // falls back to currentItem.
            val item: Event = if (selectedChannelNumber == -1 || currentItem == null) {
                currentProgram?.findFirstAvailableEvent()!!
            } else {
                currentProgram?.events?.firstOrNull { it.eventId == selectedChannelNumber }
                    ?: currentItem!!
            }
            return item
        }

    val currentTime: Int
        get() = if (currentChannel.isEnded || isProgressVisible) player?.getCurrentTime() ?: 0
        else currentProgram?.findFirstAvailableEvent()?.elapsedMillis ?: 0

    val duration: Int
        get() = if (currentChannel.isEnded || isProgressVisible) player?.getDuration() ?: 0
        else (currentProgram?.findFirstAvailableEvent()?.durationMillis ?: 0L).toInt()

    /**
     * Returns 0 when there is no program or the channel is not in channelsMap. A maxPlayCount of 0
     * (the default) is replaced by the program's timeshift. The result is the smaller of the
     * channel's and that value. Example: program "120" and channel "60" give 60, and an empty
     * channel timeshift gives 0, which blocks seeking.
     */
    fun getPlayLimit(maxPlayCount: Int? = 0): Int {
        val current = currentProgram
        val groupId = current?.groupId ?: return 0
        val timeShift = current.groupResult?.common?.timeshift
        val programLimit: Int? = if (!timeShift.isNullOrEmpty()) timeShift.toInt() else 0

        var filterValue = maxPlayCount
        if (filterValue != null && filterValue == 0) {
            filterValue = programLimit
        }

        val channel: PaywayLinealChannel = channelsMap[groupId] ?: return 0
        val channelTimeShift = channel.timeShift
        val channelValue = if (!channelTimeShift.isNullOrEmpty()) channelTimeShift.toInt() else 0

        return minOf(channelValue, filterValue!!)
    }

    /**
     * Compares numeric group ids, so channelNumber must parse as an Int or this throws. Returns -1
     * when no channel matches.
     */
    fun findChannelIndex(channelNumber: String): Int {
        var index = 0
        for (item in channelsList!!) {
            if (item.groupId == channelNumber.toInt()) return index
            index++
        }
        return -1
    }

    /**
     * Clears the error state, then looks up the group id. If that fails and is_next_channel_group
     * is given, it is matched against channel ids. providerCode reaches switchChannel as its
     * errorButtonsList and allowFullscreen as forceNavigation. The seek flags reset only when a
     * channel was found.
     */
    fun switchChannelGroup(
        channelGroupId: String,
        providerCode: String?,
        allowFullscreen: Boolean = false,
        is_next_channel_group: String? = null
    ) {
        isErrorVisible.value = false
        hasError = false
        currentItem = null
        var channelPosition = findChannelIndex(channelGroupId)
        if (channelPosition < 0 && is_next_channel_group != null) {
            channelPosition = channelsList!!.indexOfFirst { it.id == is_next_channel_group }
        }
        if (channelPosition >= 0) {
            switchChannel(channelPosition, providerCode, allowFullscreen)
            isSeeking = false
            isProgressVisible = false
            isResumed = false
            isFirstPlay = true
            cancelTimeoutJob()
        }
    }

    // Only the start time is passed on to the media request
    fun syncPlaybackPosition(totalTime: Long? = null, channelTime: Long? = null) {
        viewModelScope.launch { this@TvPlayerViewModel.requestPlayerMedia(totalTime, null) }
    }
}

/**
 * Sends a TRACKTICK of the playing media every delayMillis, until its job is cancelled (STOP or
 * ERROR cancel it in TvPlayerViewModel).
 */
class TrackTickJob(
    private val delayMillis: Long,
    private val viewModel: TvPlayerViewModel
) {
    /**
     * A tick is skipped, without stopping the loop, while no media is stored. Cancellation ends
     * the loop at the next delay.
     */
    suspend operator fun invoke() {
        while (true) {
            delay(delayMillis)
            val media = viewModel.programData.value ?: continue
            viewModel.requestTracking(PlaybackEvent.TRACKTICK, media, null)
        }
    }
}

/**
 * A channel that is not purchased: asks for its purchase buttons and opens the plan selector of
 * the channel with them, as the channel ribbon of the home does.
 */
class RequestPurchaseButtonInfo(
    private val viewModel: TvPlayerViewModel,
    private val channel: Channel,
    private val providerCode: String?
) {
    suspend operator fun invoke() {
        // Uses only HKS and region, plus this channel's group id.
        val params = viewModel.buildRegionParams(false)
        params["group_id"] = channel.groupId.toString()
        viewModel.streamService.fetchTrailers(params, object : ContentApi.TrailerCallback {
            override fun onTrailers(result: PurchaseButtonInfo) {
                // Stores the result and hides loading before opening the payment screen.
                viewModel.purchaseButtonInfo = result
                viewModel.isLoadingData.value = false
                // The payment screen is named, not imported, so the player does not depend on its classes.
                val intent = Intent().setClassName(viewModel.context, "com.alrarix.cv_adrtv.payment.ui.PaymentActivity")
                val buttons = result.listButtons?.buttons
                if (buttons != null) {
                    // Wrapping the buttons in an ArrayList sends them through the Serializable
                    // overload of putExtra. With no buttons the extra is left out.
                    intent.putExtra("extra_button_list", ArrayList<Any?>(buttons))
                }
                intent.putExtra("extra_type_fragment", "PLAN_SELECTOR_TV")
                intent.putExtra("extra_access_code_enable", result.accessCode?.enabled ?: false)
                intent.putExtra("extra_group_id", channel.groupId.toString())
                intent.putExtra("extra_provider", providerCode)
                intent.putExtra("extra_content_is_live", true)
                viewModel.context.startActivity(intent)
            }

            override fun onError(message: String) {
                // On failure, this only hides loading and logs; no screen is opened.
                viewModel.isLoadingData.value = false
                Log.d("TVPlayerVM", "purchasebuttoninfo: $message")
            }
        })
    }
}

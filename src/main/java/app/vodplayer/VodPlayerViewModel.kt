/*
 * Drives a video-on-demand player screen: it resolves which stream to request, loads the media
 * through PlayerMediaRepository, applies language, parental-pin and resume-position checks, and
 * exposes the result to the UI as LiveData. Control flows from init through startPlayback, then
 * either a campaign check or playMedia, then loadPlayerMedia, whose success callback runs
 * onMediaLoaded and finally posts currentMedia. A content change first stores pending ids and
 * stops playback; the STOP or COMPLETION tracking request that follows calls
 * resumePendingPlayback, which loads the pending content. The player, the coroutine jobs and the
 * pending-* fields are shared mutable state. Tracking calls go to URLs carried by the media, and
 * content events go to a shared Analytics instance.
 */
package app.vodplayer

import analytics.Analytics
import analytics.AnalyticsConfig
import analytics.AnalyticsDispatcher
import android.content.Context
import android.media.MediaMetadata
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.campaign.CampaignRepository
import app.catalog.model.LanguageOption
import com.alrarix.cv_adrtv.ClaroApplication
import com.google.gson.Gson
import app.config.ApaConfiguration
import app.config.CVAdvertisingConfig
import app.config.ContinuePlaybackConfig
import app.config.IntegerMapTypeToken
import app.config.AppConfig
import app.content.ChildNode
import app.content.Content
import vcard.content.repository.ContentRepository
import vcard.content.repository.UserRepository
import enums.NavActionHandler
import enums.ResultCallback
import playback.PlaybackEvent
import app.logging.LogAnalyticsDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import zb.LanguageSelection
import app.media.PlayerMedia
import autoscroll.findItem
import player.PlayerControls
import player.PlayerListener
import analytics3.ContentAdvanceEvent
import analytics3.ContentBackEvent
import analytics3.ContentEvent
import analytics3.ContentPauseEvent
import analytics3.ContentProgressEvent
import app.player.repository.PlayerMediaRepository
import z9.LanguagePreferencesUtils
import app.catalog.PurchaseButtonInfo
import app.recommendation.usecase.GetRecommendationUseCaseImpl
import app.analytics3.YouboraDispatcher
import app.config2.LocalSettings
import app.config2.SessionRepository
import app.analytics2.FirebaseEventLogger
import app.tracking2.TrackingRepository
import app.tracking2.TrackingRepositoryImp
import app.userdata.User
import prefs.UserKeyBuilder
import java.util.LinkedHashMap
import kotlin.math.abs

/**
 * Implements PlayerListener and ResultCallback so that the player and the NavActionHandler can
 * call back into it. The constructor arguments cId, language and paywayToken are read only by
 * init, to start the first playback.
 */
class VodPlayerViewModel(
    val vodRepository: PlayerMediaRepository,
    val contentDetailRepository: ContentRepository,
    val userRepository: UserRepository,
    val campaignRepository: CampaignRepository,
    val playerView: PlayerHost,
    cId: String?,
    language: LanguageOption?,
    val isTrailer: Boolean,
    paywayToken: String?,
    val isNpvr: Boolean,
    private val recordingId: String?,
    val isPipAvailable: Boolean?,
    private val subtitlesEnabled: Boolean?,
) : ViewModel(),
    PlayerListener,
    ResultCallback {
    val tag: String = VodPlayerViewModel::class.java.simpleName
    /**
     * Serves both as milliseconds per second and as a delay base: seeks step by 10 * 1000 = 10000
     * ms, and the viewing timer waits 60 * 1000 ms per minute.
     */
    val stepMillis: Long = 1000
    val appConfig: SessionRepository = SessionRepository.getInstance()
    val userSession: User? = appConfig.currentUser
    private val trackingRepository: TrackingRepository = TrackingRepositoryImp()
    /**
     * Starts at -1. showPlaybackError sets it to 1 and onLanguageSelected sets it to 3.
     */
    var playerState = -1
    val localeStrings: ApaConfiguration = appConfig.sdk
    /**
     * Built with the user's region, or the session country when there is no user. isEnabled gates
     * canTrack, config supplies the totalEpisodes, totalTimePlayer and modalActiveTime limits, and
     * getPath chooses where loadStreamUrl goes.
     */
    private val analyticsTracker: ContinuePlaybackConfig =
        ContinuePlaybackConfig(
            localeStrings.context,
            userSession?.region ?: appConfig.country,
        )
    val adsManager: GetRecommendationUseCaseImpl =
        GetRecommendationUseCaseImpl(contentDetailRepository)
    var firstStart = true
    /**
     * Lets the parental-pin check in onMediaLoaded run once per content. changeContent re-arms it.
     */
    private var autoplayPending = true
    /**
     * When true, startPlayback may run the campaign check, init registers for NavActionHandler
     * results, and loadPlayerMedia passes the flag first to the repository.
     */
    val drmEnabled: Boolean = CVAdvertisingConfig.getConfig(localeStrings.context).enable
    /**
     * A count of seconds; startControlsAutoHide multiplies it by stepMillis.
     */
    val controlsTimeoutSeconds: Int = appConfig.sdk.getTime(appConfig.country)
    /**
     * Invoked once by onPlayerReady while pendingReload is set, which is then cleared.
     */
    var onNextAction: () -> Unit = {}
    val currentMedia: MutableLiveData<PlayerMedia?> = MutableLiveData<PlayerMedia?>()
    val isLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val errorMessages: MutableLiveData<List<String?>?> = MutableLiveData()
    val selectedLanguage: MutableLiveData<String?> = MutableLiveData()
    val isPausedByUser: MutableLiveData<Boolean> = MutableLiveData(false)
    val playerMedia: MutableLiveData<ChildNode?> = MutableLiveData()
    val isBuffering: MutableLiveData<Boolean> = MutableLiveData(false)
    val isPlaybackLocked: MutableLiveData<Boolean> = MutableLiveData(false)
    val isShowingAds: MutableLiveData<Boolean> = MutableLiveData()
    val mediaMetadata: MutableLiveData<MediaMetadata> = MutableLiveData()
    val errorTitle: MutableLiveData<String?> = MutableLiveData(null)
    val isMuted: MutableLiveData<Boolean> = MutableLiveData()
    val isPlayerVisible: MutableLiveData<Boolean> = MutableLiveData(true)
    /**
     * Recomputed whenever currentMedia changes. It holds the media language option whose optionId
     * equals selectedLanguage, or null when none matches.
     */
    val currentEpisode: MediatorLiveData<LanguageOption?> = MediatorLiveData()
    val controlsVisible: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val isInteractionLocked: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val audioSubtitleSelection: MutableLiveData<LanguageSelection?> = MutableLiveData()
    /**
     * A value in seconds, derived from the current episode's intro start or from playbackPosition
     * when the controls appear; init seeds it with 0.
     */
    val currentPosition: MediatorLiveData<Int> = MediatorLiveData<Int>()
    val showSkipIntro: MediatorLiveData<Boolean> = MediatorLiveData()
    val duration: MutableLiveData<Int?> = MutableLiveData<Int?>()
    val playbackPosition: MutableLiveData<Int> = MutableLiveData<Int>()
    val isPlaying: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /** Set true by the controls' PiP button; the player screen then enters picture-in-picture. */
    val pipRequested: MutableLiveData<Boolean> = MutableLiveData(false)
    /** The user-experience result: true once the experiences changed while playing. */
    val userExperienceUpdated: MutableLiveData<Boolean> = MutableLiveData()
    /** True while an ad holds the content paused, as the ad state listener reports it. */
    var isExternallyPaused = false
    /**
     * Set by init when cId appears in the session's contentIds list.
     */
    var hasStartPosition = false
    private var canTrack = false
    /**
     * Becomes "npvr" or "vod" only when tracking is enabled. While it is null, loadStreamUrl does
     * nothing.
     */
    private var playbackType: String? = null
    var isReleased = false
    var pendingReload = false
    var mediaExt: Bundle? = null
    private var isSeries = false
    /**
     * Counts episodes that ended while episodeTracking was on. onEpisodeEnded compares it with the
     * configured totalEpisodes.
     */
    private var watchedEpisodes = 0
    var episodeTracking = false
    /**
     * At most one timer runs; startViewingTimer ignores calls while this is non-null, and
     * cancelViewingTimer clears it.
     */
    var viewingTimeJob: Job? = null
    var viewingMinutes = 0
    /**
     * While true, the viewing timer skips its minute count, and onMediaLoaded resets the counters
     * and the seek position.
     */
    var timeCountingPaused = false
    var mediaReleased = false
    var drmSession: PurchaseButtonInfo? = null
    var mediaTrack: Content? = null
    var currentContentId: String? = null
    var currentStreamId: String? = null
    /**
     * changeContent stores its contentId argument here and its paywayToken argument in
     * pendingEpisodeId. resumePendingPlayback passes both back in the same argument slots, so the
     * original values reach loadPlayerMedia unchanged.
     */
    private var currentPaywayToken: String? = null
    private var currentStreamType: String? = null
    var player: PlayerControls? = null
    private var progressJob: Job? = null
    var controlsHideJob: Job? = null
    private var playbackJob: Job? = null
    /** True while the tick tracking job runs. */
    val isTracking: Boolean
        get() = playbackJob?.isActive == true
    /**
     * A content change waiting for the current stop tracking to finish. resumePendingPlayback
     * consumes these fields and then nulls them.
     */
    private var pendingContentId: String? = null
    private var pendingEpisodeId: String? = null
    var playedToEnd = false
    /**
     * A value in seconds. onPlaybackPrepared converts it to milliseconds before seeking.
     */
    var pendingSeekPosition: Int? = null
    var waitingForEntitlement = false
    var hasAutoPlayed = false
    // Set by the end player: true when it started the next item by itself, false when the user did.
    var isAutoPlayEnabled = false

    init {
        // This observer reads selectedLanguage only when currentMedia changes, so a language
        // change alone does not update currentEpisode. When no options are present, the result is
        // null.
        currentEpisode.addSource(
            currentMedia,
            androidx.lifecycle.Observer<PlayerMedia?> { media: PlayerMedia? ->
                val lang = media?.group?.common?.extendedCommon?.media?.language
                val options = lang?.options?.option ?: ArrayList()
                currentEpisode.setValue(
                    options.firstOrNull { it.optionId == selectedLanguage.value ?: "" },
                )
            },
        )

        // Skip intro offset per region, read from the stored settings
        val context = playerView.context
        val region = SessionRepository.getInstance().country
        val skipIntroFlow = AppConfig.getInstance(context).metadataFlow
        // Blocks the constructing thread until metadataFlow emits its first value.
        val skipIntro = runBlocking { skipIntroFlow.first() }.skipIntroConfiguration
        val type = IntegerMapTypeToken().type
        // A blank setting parses as an empty map, so the lookup below falls through to the
        // built-in value.
        val skipIntroMap: Map<String, Int> = Gson().fromJson(skipIntro.ifEmpty { "{}" }, type)
        // Chooses the region entry, then the "default" entry, then 10. With {"default":5} and no
        // entry for the region, the result is 5; with an empty map, it is 10.
        val skipIntroTime = skipIntroMap[region] ?: skipIntroMap.getOrDefault("default", 10)
        val controlsTime = appConfig.sdk.getTime(appConfig.country)
        currentPosition.setValue(0)
        currentPosition.addSource(
            currentEpisode,
            androidx.lifecycle.Observer<LanguageOption?> { episode: LanguageOption? ->
                val introStart = episode?.introStartTime
                if (introStart != null) {
                    // For example, an intro starting at 30 with a skipIntroTime of 10 gives 40.
                    currentPosition.setValue(introStart + skipIntroTime)
                }
            },
        )
        currentPosition.addSource(
            controlsVisible,
            androidx.lifecycle.Observer<Boolean?> { show: Boolean? ->
                if (show == true) {
                    val pos = playbackPosition.value ?: 0
                    // playbackPosition is in milliseconds. For example, 65000 ms with a skip time
                    // of 10 and a controls time of 5 gives 65 + 10 + 5 = 80.
                    currentPosition.setValue((pos / 1000) + skipIntroTime + controlsTime)
                }
            },
        )

        // showSkipIntro mirrors "controls visible OR interaction locked"; both sources recompute
        // it through syncPlaybackFlag.
        showSkipIntro.addSource(
            controlsVisible,
        ) { syncPlaybackFlag(showSkipIntro) }

        showSkipIntro.addSource(
            isInteractionLocked,
        ) { syncPlaybackFlag(showSkipIntro) }
        canTrack = analyticsTracker.isEnabled()
        // Creates the shared NavActionHandler if absent and routes its view model's results to
        // onResult, which posts them to userExperienceUpdated.
        if (drmEnabled) {
            if (NavActionHandler.instance == null) {
                NavActionHandler.instance = NavActionHandler()
            }
            NavActionHandler.instance!!.viewModel?.resultCallback = this
        }
        if (canTrack) {
            playbackType = if (isNpvr && !recordingId.isNullOrEmpty()) "npvr" else "vod"
        }
        // A recording with an id is fetched through getMediaByURL with the loading flag raised;
        // every other case starts direct playback and passes subtitlesEnabled as checkCampaign.
        if (isNpvr) {
            if (!recordingId.isNullOrEmpty()) {
                val id: String = recordingId
                isLoading.postValue(true)
                viewModelScope.launch { getMediaByURL(id) }
            } else {
                startPlayback(cId, paywayToken, isTrailer, language, directPlay = true, checkCampaign = subtitlesEnabled)
            }
        } else {
            startPlayback(cId, paywayToken, isTrailer, language, directPlay = true, checkCampaign = subtitlesEnabled)
        }
        if (cId != null) {
            val match = appConfig.contentIds?.firstOrNull { it == cId }
            if (!match.isNullOrEmpty()) {
                hasStartPosition = true
            }
        }
    }

    /**
     * Entry point for every playback start. It clears the entitlement wait, shows the player, and
     * then either checks the campaign first or plays at once.
     */
    fun startPlayback(
        cId: String?,
        paywayToken: String?,
        trailer: Boolean?,
        language: LanguageOption? = null,
        streamType: String? = null,
        contentId: String? = null,
        isPreview: Boolean? = null,
        directPlay: Boolean? = false,
        checkCampaign: Boolean? = false,
    ) {
        waitingForEntitlement = false
        isPlayerVisible.postValue(true)
        // All five conditions are needed for the campaign path; if any fails, the error title is
        // cleared and playMedia runs synchronously.
        if (drmEnabled && trailer == false && checkCampaign == true && !cId.isNullOrEmpty() && !paywayToken.isNullOrEmpty()) {
            viewModelScope.launch(
                block = { requestCampaign(
                    cId,
                    paywayToken,
                    language,
                    streamType,
                    contentId,
                    isPreview,
                    directPlay,
                ) },
            )
        } else {
            errorTitle.postValue(null)
            playMedia(cId, paywayToken, language, streamType, contentId, isPreview, directPlay)
        }
    }

    /**
     * Sets the flag to true when either source is true, and to false only when both are explicitly
     * false. While a source holds null and the other is false, the flag keeps its previous value.
     */
    private fun syncPlaybackFlag(flag: MediatorLiveData<Boolean>) {
        val visible = controlsVisible.getValue()
        if (visible == true || isInteractionLocked.getValue() == true) {
            flag.setValue(true)
        }

        if (controlsVisible.getValue() == false &&
            isInteractionLocked.getValue() == false
        ) {
            flag.setValue(false)
        }
    }

    /**
     * Runs on every successful media load. It picks the language, may divert to the parental pin
     * or the resume prompt and return early, and otherwise publishes the media and tracks START.
     * loadPlayerMedia passes the stream type as drm.
     */
    fun onMediaLoaded(
        media: PlayerMedia,
        drm: String?,
    ) {
        // Copies the server's lastTouch into the session user only when one is present.
        if (!media.user?.lastTouch.isNullOrEmpty()) {
            appConfig.currentUser
                ?.lastTouch
                ?.seen = media.user?.lastTouch
        }
        media.extra = drm
        val nextGroupId: String? = media.nextGroupId
        // A series needs both a next-group id and a next group.
        isSeries = !nextGroupId.isNullOrEmpty() && media.nextGroup != null
        playedToEnd = false
        // When stored preferences exist, the loop keeps the option equal to the current selection
        // and breaks on it; otherwise it keeps the last option marked current. For example, with
        // options [A(current), B] and a selection of B, the result is B; with a selection of C, it
        // is A. The choice is also saved.
        if (LanguagePreferencesUtils().getPreferences(localeStrings.context, null, true) != null) {
            val options = media.language?.option
            if (options != null) {
                val current = selectedLanguage.value
                var selected: String? = ""
                for (opt in options) {
                    if (opt.optionId == current) {
                        selected = opt.optionId
                        break
                    }
                    if (opt.isCurrent == true) {
                        selected = opt.optionId
                    }
                }
                selectedLanguage.postValue(selected)
                saveLanguagePreference(
                    selected,
                    playerView
                        .context,
                )
            }
        } else if (selectedLanguage.value.isNullOrEmpty()) {
            val list = media.language?.option
            if (list != null) {
                // Used only when nothing is selected yet: it takes the first option marked
                // current, else the first option.
                val current = list.find { it.isCurrent == true } ?: list[0]
                selectedLanguage.postValue(current.optionId)
            }
        }
        isLoading.postValue(false)
        if (autoplayPending) {
            val parentalRating = media.user?.parentalRating
            // Hands the PIN hash to the view with a listener and returns before currentMedia is
            // posted. autoplayPending is cleared first, so the next call skips this check.
            if (parentalRating?.requiresValidation == true) {
                autoplayPending = false
                playerView.onMediaLoaded(
                    media.user!!.parentalRating!!.sha1PinCode!!,
                    ParentalPinListener(this, media),
                )
                return
            }
        }
        if (timeCountingPaused) {
            pendingSeekPosition = 0
            watchedEpisodes = 0
            viewingMinutes = 0
        } else {
            // On the first non-trailer load with a resume point, the view is asked how to proceed
            // and the method returns. firstStart is cleared so that the next call continues.
            if (!isTrailer && firstStart) {
                val seconds = media.media?.initialPlaybackInSeconds ?: 0
                if (seconds > 0) {
                    playerView.showPurchaseOptions(PlaybackStateListener(this, media))
                    firstStart = false
                    return
                }
            }
            // On later loads the server's resume point, in seconds, becomes the seek target for
            // onPlaybackPrepared.
            if (!firstStart) {
                pendingSeekPosition = media.media!!.initialPlaybackInSeconds
            }
        }
        // Posting here also recomputes currentEpisode through the mediator set up in init.
        currentMedia.postValue(media)
        requestTracking(PlaybackEvent.START, media)
        firstStart = false
    }

    /**
     * Posts [title, message, confirm label, dismiss label] for the error dialog. A key containing
     * "DEV" gets the devices OK label and otherwise the retry label; only a key containing "CSS"
     * gets a cancel label.
     */
    fun showPlaybackError(errorKey: String) {
        playerState = 1
        val text = appConfig.sdk.translate(errorKey)
        // Falls back to a fixed text when the key has no translation.
        val message = if (text.isEmpty()) "Unknown Error" else text
        val title = appConfig.sdk.translate(errorKey + "_title")
        val confirmLabel =
            if (errorKey.contains("DEV")) {
                appConfig.sdk.translate("playingVod_alert_limit_devices_button_ok")
            } else {
                appConfig.sdk.translate("playingLive_alert_limit_Reproductions_button_retry")
            }
        val dismissLabel =
            if (errorKey.contains("CSS")) {
                appConfig.sdk.translate("playingLive_alert_limit_Reproductions_button_cancel")
            } else {
                ""
            }
        errorMessages.postValue(listOf(title, message, confirmLabel, dismissLabel))
        isLoading.postValue(false)
        Log.d("VODPlayerMediaViewModel", "onPlayerMedia Error: $errorKey")
    }

    /**
     * Resolves the audio and subtitle choice from stored preferences for the offered languages,
     * then switches content with the same arguments.
     */
    fun onTracksReady(
        groupId: String,
        paywayToken: String?,
        streamType: String,
        contentId: String?,
        isPreview: Boolean,
        languages: List<LanguageSelection>?,
    ) {
        audioSubtitleSelection.setValue(
            LanguagePreferencesUtils().getPreferences(
                localeStrings.context,
                languages,
                true,
            ),
        )
        changeContent(streamType, groupId, contentId, paywayToken, isPreview)
    }

    /**
     * Called on both success and error in loadPlayerMedia, so mediaExt always reflects the last
     * request.
     */
    fun storeTrackingParams(
        streamType: String,
        groupId: String,
        contentId: String?,
        paywayToken: String?,
        isPreview: Boolean,
    ) {
        mediaExt =
            bundleOf(
                Pair("param_stream_type", streamType),
                Pair("param_group_id", groupId),
                Pair("param_content_id", contentId),
                Pair("param_payway_token", paywayToken),
                Pair("param_is_preview", isPreview),
            )
    }

    /**
     * Called after each tracking request finishes, whether it succeeds or fails, and at once when
     * an event has no tracking URL. Only events with ordinal 6 or 12 continue a pending content
     * change. The pending fields are cleared afterwards, so a second qualifying event does
     * nothing.
     */
    fun resumePendingPlayback(eventType: PlaybackEvent) {
        val ordinal = eventType.ordinal
        // Only events with these ordinals continue a pending content change
        if (ordinal == 6 || ordinal == 12) {
            if (!pendingContentId.isNullOrEmpty()) {
                currentContentId = pendingContentId!!
                if (!pendingEpisodeId.isNullOrEmpty()) {
                    currentStreamId = pendingEpisodeId
                    // A missing stream type defaults to "dashwv_ma", and the reload passes
                    // isPreview as false.
                    val streamType = currentStreamType ?: "dashwv_ma"
                    loadPlayerMedia(
                        streamType,
                        pendingContentId!!,
                        currentPaywayToken,
                        pendingEpisodeId,
                        false,
                        audioSubtitleSelection.value?.audio,
                        audioSubtitleSelection.value?.subtitle,
                    )
                } else {
                    val streamType = currentStreamType ?: "dashwv_ma"
                    // Without an episode id, the reload goes through a PlayerMediaRetry coroutine
                    // instead of loadPlayerMedia.
                    viewModelScope.launch(
                        block = PlayerMediaRetry(
                            this,
                            pendingContentId!!,
                            streamType,
                            currentPaywayToken,
                        ),
                    )
                }
                pendingContentId = null
                pendingEpisodeId = null
                currentPaywayToken = null
                currentStreamType = null
            }
        }
    }

    fun changeContent(
        streamType: String,
        groupId: String,
        contentId: String?,
        paywayToken: String?,
        isPreview: Boolean,
    ) {
        // Tracks EPISODE_CHANGE only for a non-preview switch to a different group.
        if (!isPreview &&
            currentContentId != groupId
        ) {
            requestTracking(PlaybackEvent.EPISODE_CHANGE, currentMedia.getValue())
        }
        mediaReleased = false
        mediaTrack = null
        drmSession = null
        // The parental pin check in onMediaLoaded applies to the new content, preview or not.
        autoplayPending = true
        // These must be set before stopPlayback: its tracking call may reach resumePendingPlayback
        // synchronously when there is no URL.
        pendingContentId = groupId
        pendingEpisodeId = paywayToken
        currentPaywayToken = contentId
        currentStreamType = streamType
        stopPlayback()
        isInteractionLocked.postValue(false)
    }

    /**
     * Branches on isReady. When ready, it pauses and tracks PAUSE together with a pause analytics
     * event; otherwise it takes the resume branch and tracks RESUME together with a content event.
     * isPlaying is then posted from isReady again.
     */
    fun togglePlayPause() {
        if (player?.isReady() == true) {
            player?.onPause()
            requestTracking(PlaybackEvent.PAUSE, currentMedia.getValue())
            val common = currentMedia.getValue()?.group?.common
            if (common != null) {
                val event = ContentPauseEvent(common)
                // The shared Analytics instance is created on first use with LogAnalyticsDispatcher,
                // YouboraDispatcher and FirebaseEventLogger. The same block precedes every content
                // event below.
                if (Analytics.instance == null) {
                    val context = ClaroApplication.appContext!!
                    val config = AnalyticsConfig()
                    config.enabled = true
                    Analytics.instance = Analytics(
                        config,
                        arrayOf<AnalyticsDispatcher>(
                            LogAnalyticsDispatcher(true, context),
                            YouboraDispatcher(false, context),
                            FirebaseEventLogger(true, context),
                        ),
                    )
                }
                Analytics.instance!!.track(event)
            }
        } else {
            player?.release()
            requestTracking(PlaybackEvent.RESUME, currentMedia.getValue())
            val common = currentMedia.getValue()?.group?.common
            if (common != null) {
                val event = ContentEvent(common)
                if (Analytics.instance == null) {
                    val context = ClaroApplication.appContext!!
                    val config = AnalyticsConfig()
                    config.enabled = true
                    Analytics.instance = Analytics(
                        config,
                        arrayOf<AnalyticsDispatcher>(
                            LogAnalyticsDispatcher(true, context),
                            YouboraDispatcher(false, context),
                            FirebaseEventLogger(true, context),
                        ),
                    )
                }
                Analytics.instance!!.track(event)
            }
        }
        isPlaying.postValue(player?.isReady())
    }

    /**
     * Runs when the player is prepared, and again from onPlaybackEnded. It publishes the duration,
     * applies any pending seek, starts the progress and tick jobs once, and re-pauses if the user
     * had paused.
     */
    fun onPlaybackPrepared(playWhenReady: Boolean?) {
        duration.postValue(player?.getDuration())
        val pos = pendingSeekPosition
        if (pos != null) {
            val limit = currentMedia.getValue()?.media?.duration?.seconds ?: 0
            // Seconds become milliseconds. For example, 120 s with a 3600 s duration seeks to
            // 120000 ms. A target at or past the duration, or any target when the duration is
            // unknown (0), seeks to 0.
            val seekMs = (if (pos >= limit) 0 else pos * stepMillis.toInt())
            seekTo(seekMs, false)
        }
        if (progressJob == null) {
            progressJob =
                viewModelScope.launch { PlaybackProgressUpdater(this@VodPlayerViewModel)() }
        }

        isPlaying.postValue(player?.isReady())
        // A prepare without play-when-ready shows the controls and starts their auto-hide.
        if (playWhenReady == false) {
            startControlsAutoHide()
        }
        // Tick tracking is skipped for trailers, and each job is started only when none exists.
        if (playbackJob == null && !isTrailer) {
            playbackJob = viewModelScope.launch { requestTrackTick() }
        }
        if (isPausedByUser.getValue() == true) {
            player?.onPause()
        }
    }

    /**
     * Only acts when tracking is enabled. Series episodes are counted, while a non-series title
     * starts the full-session viewing timer.
     */
    fun onEpisodeEnded() {
        if (canTrack) {
            if (isSeries) {
                if (episodeTracking) {
                    // ViewedEpisodesCounter receives whether the limit is reached. For example,
                    // with totalEpisodes 3, the third counted ending passes true.
                    watchedEpisodes++
                    val episodes = analyticsTracker.config?.getInt("totalEpisodes") ?: 0
                    viewModelScope.launch(
                        block = { ViewedEpisodesCounter(
                            this@VodPlayerViewModel,
                            episodes == watchedEpisodes,
                        )() },
                    )
                } else {
                    watchedEpisodes = 0
                }
            } else {
                startViewingTimer(true)
            }
        }
    }

    /**
     * Sends one tracking hit for the event and then lets resumePendingPlayback continue any
     * pending content change.
     */
    fun requestTracking(
        eventType: PlaybackEvent,
        playerMedia: PlayerMedia?,
    ) {
        // Trailers report only START.
        if (isTrailer &&
            eventType != PlaybackEvent.START
        ) {
            return
        }
        val url = playerMedia?.tracking?.urls?.getTrackingValue(eventType)
        // With no URL for this event, nothing is sent and a pending change continues immediately.
        if (url == null) {
            resumePendingPlayback(eventType)
            return
        }
        val urls = playerMedia.tracking?.urls
        if (urls != null) {
            viewModelScope.launch {
                // A LinkedHashMap keeps the parameters in insertion order.
                val params: MutableMap<String, String> = LinkedHashMap()
                val user = userSession
                if (user != null) {
                    params["user_id"] = user.userId
                    val ordinal = eventType.ordinal
                    // Ordinal 5 sends the audio and subtitle choice as preferred_* keys, and
                    // ordinal 8 sends them as audio and subtitles; other events add only user_id.
                    if (ordinal == 5) {
                        val audio = audioSubtitleSelection.getValue()?.audio
                        if (audio != null) {
                            params["preferred_audio"] = audio
                        }
                        val subtitles = audioSubtitleSelection.getValue()?.subtitle
                        if (subtitles != null) {
                            params["preferred_subtitle"] = subtitles
                        }
                    } else if (ordinal == 8) {
                        val audio = audioSubtitleSelection.getValue()?.audio
                        if (audio != null) {
                            params["audio"] = audio
                        }
                        val subtitles = audioSubtitleSelection.getValue()?.subtitle
                        if (subtitles != null) {
                            params["subtitles"] = subtitles
                        }
                    }
                }
                val position = player?.getCurrentTime()
                var seconds = 0
                // The timecode is in whole seconds. For example, 90500 ms gives "90", and a
                // position of 0 or below gives "0".
                if (position!! > 0) {
                    seconds = player?.getCurrentTime()!! / 1000
                }
                params["timecode"] = seconds.toString()
                trackingRepository.getTracking(
                    params,
                    eventType,
                    playerMedia.tracking?.urls,
                    object : TrackingRepository.TrackingCallback {
                        // Both outcomes continue the pending change, so a failed hit does not
                        // block a content switch.
                        override fun onSuccess() {
                            resumePendingPlayback(eventType)
                        }

                        override fun onError(error: String) {
                            resumePendingPlayback(eventType)
                        }
                    },
                )
            }
        }
    }

    /**
     * Clears the timer job and both counters together, so the next startViewingTimer begins from
     * zero.
     */
    fun cancelViewingTimer() {
        episodeTracking = false
        viewingTimeJob?.cancel()
        viewingTimeJob = null
        viewingMinutes = 0
        watchedEpisodes = 0
    }

    fun seekBackward() {
        val current = player
        // Steps back 10 s and clamps at 0. For example, 25000 ms goes to 15000, 4000 goes to 0,
        // and a missing player also gives 0.
        val timePosition: Long? = if (current != null) current.getCurrentTime() - 10 * stepMillis else null
        seekTo(if (timePosition != null && timePosition > 0L) timePosition.toInt() else 0, false)
        val common = currentMedia.getValue()?.group?.common
        if (common != null) {
            val event = ContentBackEvent(common)
            if (Analytics.instance == null) {
                val context = ClaroApplication.appContext!!
                val config = AnalyticsConfig()
                config.enabled = true
                Analytics.instance = Analytics(
                    config,
                    arrayOf<AnalyticsDispatcher>(
                        LogAnalyticsDispatcher(true, context),
                        YouboraDispatcher(false, context),
                        FirebaseEventLogger(true, context),
                    ),
                )
            }
            Analytics.instance!!.track(event)
        }
    }

    /**
     * The key is per user when a session user exists; the write runs asynchronously in
     * viewModelScope.
     */
    fun saveLanguagePreference(
        language: String?,
        context: Context,
    ) {
        val dataStore: LocalSettings = LocalSettings.getInstance(context)
        var key: String = "vod_language"
        if (appConfig.currentUser != null) {
            val builder = StringBuilder("vod_language")
            key =
                UserKeyBuilder.build(
                    appConfig.currentUser!!,
                    builder,
                )
        }
        viewModelScope.launch { dataStore.save(key, language ?: "") }
    }

    /**
     * Clamps the target to [0, duration]; with no player the duration is 0, so any positive target
     * becomes 0. setValue updates playbackPosition synchronously, so this must run on the main
     * thread. A SEEK hit is always tracked.
     */
    fun seekTo(
        position: Int,
        keepPaused: Boolean = false,
    ) {
        val duration = player?.getDuration() ?: 0
        var safePosition = position
        if (position < 0) {
            safePosition = 0
        } else if (position > duration) {
            safePosition = duration
        }
        playbackPosition.setValue(safePosition)
        player?.seekTo(safePosition)
        requestTracking(PlaybackEvent.SEEK, currentMedia.getValue())
        if (keepPaused) {
            val common = currentMedia.getValue()?.group?.common
            if (common != null) {
                // Sends the position as a whole percentage of the duration. For example, 30000 of
                // 120000 ms gives 25.
                val event = ContentProgressEvent(
                    common,
                    (safePosition * 100) / (player?.getDuration() ?: 0),
                )
                if (Analytics.instance == null) {
                    val context = ClaroApplication.appContext!!
                    val config = AnalyticsConfig()
                    config.enabled = true
                    Analytics.instance = Analytics(
                        config,
                        arrayOf<AnalyticsDispatcher>(
                            LogAnalyticsDispatcher(true, context),
                            YouboraDispatcher(false, context),
                            FirebaseEventLogger(true, context),
                        ),
                    )
                }
                Analytics.instance!!.track(event)
            }
        }
    }

    /**
     * Passes the current group id, track, next group, DRM info, absolute position and selected
     * language to the view; it does nothing after release. For example, -5 is sent as 5.
     */
    fun reportPlaybackProgress(position: Int) {
        if (!isReleased) {
            playerView.openPlayerWithDetails(
                currentMedia.getValue()!!.group!!.common!!.id ?: "",
                mediaTrack,
                currentMedia.getValue()!!.nextGroup,
                drmSession,
                abs(position),
                selectedLanguage.getValue()!!,
            )
        }
    }

    /**
     * Locks interaction only when time counting isn't paused and the player isn't released; when
     * the lock is already set, the call is a no-op.
     */
    fun showControls() {
        if (!timeCountingPaused && !isReleased) {
            if (isInteractionLocked.getValue() == true) {
                return
            }
            isInteractionLocked.postValue(true)
        }
    }

    /**
     * Tracks COMPLETION when the content played to the end and STOP otherwise. That hit's
     * completion drives resumePendingPlayback. Both jobs are then cancelled, so a later
     * onPlaybackPrepared starts fresh ones.
     */
    fun stopPlayback() {
        requestTracking(
            if (playedToEnd) PlaybackEvent.COMPLETION else PlaybackEvent.STOP,
            currentMedia.getValue(),
        )
        progressJob?.cancel()
        progressJob = null
        playbackJob?.cancel()
        playbackJob = null
        playbackPosition.postValue(0)
    }

    /** Stops the progress updates; a later onPlaybackPrepared starts a fresh job. */
    fun stopProgressUpdates() {
        progressJob?.cancel()
        progressJob = null
    }

    /** Stops the tick tracking; a later onPlaybackPrepared starts a fresh job. */
    fun stopTracking() {
        playbackJob?.cancel()
        playbackJob = null
    }

    /**
     * Direct play chooses a stream and loads it now. Otherwise a logged-in user goes through
     * getPreferencesVod first, and a guest switches content straight away.
     */
    fun playMedia(
        groupId: String?,
        paywayToken: String?,
        language: LanguageOption?,
        streamType: String?,
        contentId: String?,
        isPreview: Boolean?,
        directPlay: Boolean?,
    ) {
        if (directPlay == true) {
            currentStreamId = paywayToken
            // With no language, or one whose encodes include "dashwv_ma", that stream is used;
            // otherwise "dashwv" is used, with the language's contentId passed as the content id.
            val selectedStream =
                if (language == null) {
                    "dashwv_ma"
                } else if (language.encodes!!.contains("dashwv_ma")) {
                    "dashwv_ma"
                } else {
                    "dashwv"
                }
            val token = if (selectedStream == "dashwv" && language != null) language.contentId else null
            if (groupId != null) {
                currentContentId = groupId
                // Only a logged-in user passes the language's audio and subtitle choice and
                // records it in audioSubtitleSelection.
                if (userSession != null) {
                    audioSubtitleSelection.postValue(LanguageSelection(language?.audio, language?.subtitle))
                    loadPlayerMedia(selectedStream, groupId, token, paywayToken, isTrailer, language?.audio, language?.subtitle)
                } else {
                    loadPlayerMedia(selectedStream, groupId, token, paywayToken, isTrailer)
                }
            }
            if (language != null) {
                selectedLanguage.postValue(language.optionId)
            }
        } else if (SessionRepository.getInstance().currentUser != null) {
            viewModelScope.launch(
                block = { getPreferencesVod(
                    groupId!!,
                    paywayToken,
                    streamType!!,
                    contentId,
                    isPreview!!,
                ) },
            )
        } else {
            changeContent(streamType!!, groupId!!, contentId, paywayToken, isPreview!!)
        }
    }

    /**
     * true resumes and tracks RESUME; false pauses and tracks PAUSE.
     */
    fun togglePlayback(state: Boolean) {
        if (state) {
            player?.release()
            requestTracking(PlaybackEvent.RESUME, currentMedia.getValue())
        } else {
            player?.onPause()
            requestTracking(PlaybackEvent.PAUSE, currentMedia.getValue())
        }
    }

    fun startViewingTimer(isFullSession: Boolean) {
        // The threshold is in minutes: totalTimePlayer (default 0) for a full session, otherwise
        // modalActiveTime (default 60).
        val timeThreshold =
            if (isFullSession) analyticsTracker.config?.getInt("totalTimePlayer") ?: 0 else analyticsTracker.config?.getInt("modalActiveTime") ?: 60
        if (viewingTimeJob == null) {
            viewingTimeJob = viewModelScope.launch {
                // Counts one minute per 60000 ms delay unless counting is paused. For example, a
                // threshold of 2 ends after two unpaused minutes, and a threshold of 0 ends at
                // once.
                while (viewingMinutes < timeThreshold) {
                    delay(stepMillis * 60)
                    if (!timeCountingPaused) {
                        viewingMinutes += 1
                    }
                }
                cancelViewingTimer()
                // At the limit, a user who has already paused is routed through loadStreamUrl;
                // otherwise playback is toggled and marked as paused by the user.
                val paused = isPausedByUser.value == true
                if (paused) {
                    loadStreamUrl(false)
                } else {
                    togglePlayPause()
                    isPausedByUser.postValue(true)
                }
            }
        }
    }

    /**
     * Reports ERROR tracking and posts the error list with the given text in the message slot and
     * only a retry label.
     */
    override fun onLanguageSelected(language: String) {
        playerState = 3
        if (currentMedia.getValue() != null) {
            requestTracking(PlaybackEvent.ERROR, currentMedia.getValue()!!)
        }
        val errors = ArrayList<String?>()
        val retryLabel = localeStrings.translate("playingLive_alert_limit_Reproductions_button_retry")
        errors.add("")
        errors.add(language)
        errors.add(retryLabel)
        errors.add("")
        errorMessages.postValue(errors)
    }

    override fun onMuteChanged(isMuted: Boolean) {
        isPlaying.postValue(false)
    }

    /**
     * A pending reload runs onNextAction once; otherwise the content is treated as complete and
     * the view is told its group id.
     */
    override fun onPlayerReady() {
        if (pendingReload) {
            onNextAction.invoke()
            pendingReload = false
        } else {
            requestTracking(PlaybackEvent.COMPLETION, currentMedia.getValue())
            playerView.showMessage(currentMedia.getValue()?.group?.common?.id)
        }
    }

    override fun onResult(success: Boolean, data: Bundle?) {
        userExperienceUpdated.postValue(success)
    }

    /**
     * Re-runs the prepare steps without play-when-ready, which starts the controls auto-hide, and
     * then drops the pending seek so that it is not applied again.
     */
    override fun onPlaybackEnded() {
        isLoading.postValue(false)
        if (!isReleased) {
            onPlaybackPrepared(false)
            pendingSeekPosition = null
        }
    }

    /**
     * stopPlayback here also sends the final STOP or COMPLETION tracking hit.
     */
    override fun onCleared() {
        NavActionHandler.instance?.unregisterCallback(this)
        stopPlayback()
        controlsHideJob?.cancel()
        controlsHideJob = null
    }

    /**
     * Returns while a hide job exists, so only one runs. It shows the controls, then after
     * controlsTimeoutSeconds * 1000 ms calls duckVolume and cancels its own job, which stops it at
     * the next delay.
     */
    fun startControlsAutoHide() {
        if (controlsHideJob != null) {
            return
        }
        if (controlsHideJob != null) {
            controlsHideJob!!.cancel()
        }
        if (!isReleased) {
            controlsVisible.postValue(true)
        }
        controlsHideJob =
            viewModelScope.launch {
                while (true) {
                    delay(controlsTimeoutSeconds * stepMillis)
                    duckVolume()
                    if (controlsHideJob != null) {
                        controlsHideJob!!.cancel()
                    }
                }
            }
    }

    fun seekForward() {
        val current = player
        // Steps forward 10 s and clamps at the duration. For example, 50000 ms with a 55000 ms
        // duration goes to 55000.
        val timePosition: Long? = if (current != null) 10 * stepMillis + current.getCurrentTime() else null
        val duration = player?.getDuration() ?: 0
        seekTo(if (timePosition != null && timePosition < duration) timePosition.toInt() else duration, false)
        val common = currentMedia.getValue()?.group?.common
        if (common != null) {
            val event = ContentAdvanceEvent(common)
            if (Analytics.instance == null) {
                val context = ClaroApplication.appContext!!
                val config = AnalyticsConfig()
                config.enabled = true
                Analytics.instance = Analytics(
                    config,
                    arrayOf<AnalyticsDispatcher>(
                        LogAnalyticsDispatcher(true, context),
                        YouboraDispatcher(false, context),
                        FirebaseEventLogger(true, context),
                    ),
                )
            }
            Analytics.instance!!.track(event)
        }
    }

    /**
     * Raises the loading flag and requests the media. Success stores the parameters and continues
     * in onMediaLoaded; failure shows the error and still stores the parameters.
     */
    fun loadPlayerMedia(
        streamType: String,
        groupId: String,
        contentId: String?,
        paywayToken: String?,
        isPreview: Boolean,
        audio: String? = null,
        subtitles: String? = null,
    ) {
        isLoading.postValue(true)
        viewModelScope.launch {
            vodRepository.getPlayerMedia(
                drmEnabled,
                userSession?.userHash,
                groupId,
                contentId,
                if (isPreview) 1 else 0,
                0,
                streamType,
                appConfig.getPlaybackConfig()?.userToken,
                paywayToken,
                audio,
                subtitles,
                object : PlayerMediaRepository.PlayerMediaCallback {
                    override fun onSuccess(playerMedia: PlayerMedia) {
                        storeTrackingParams(streamType, groupId, contentId, paywayToken, isPreview)
                        onMediaLoaded(playerMedia, streamType)
                    }

                    override fun onError(error: String) {
                        showPlaybackError(error)
                        storeTrackingParams(streamType, groupId, contentId, paywayToken, isPreview)
                    }
                },
            )
        }
    }

    fun calculateOffset(durationMs: Int): Int {
        // Steps down by 80 for every whole 160 above 1020. For example, 1340 gives (320 / 160) *
        // 80 = 160, so 380 - 160 = 220; 1020 or less gives 380.
        return if (durationMs > 1020) 380 - abs((durationMs - 1020) / 160) * 80 else 380
    }

    fun duckVolume() {
        player?.setPlaybackSpeed(0.08f)
        controlsVisible.postValue(false)
    }

    /**
     * Posts false unless the lock is already false; a null value still posts.
     */
    fun clearInteractionLock() {
        if (isInteractionLocked.getValue() == false) {
            return
        }
        isInteractionLocked.postValue(false)
    }

    /**
     * With a next group, it fetches that group's end-player purchase info. With no next group but
     * a current id, it fetches recommendations filtered by the country's filter list. With
     * neither, nothing is launched and the callback never runs.
     */
    fun loadNextEpisode(callback: (() -> Unit)?) {
        val nextGroup = currentMedia.getValue()?.nextGroup
        val currentGroupId = currentMedia.getValue()?.group?.common?.id
        if (nextGroup != null) {
            val nextGroupId = nextGroup.common?.id
            if (nextGroupId != null) {
                val onDone: () -> Unit = { callback?.invoke() }
                viewModelScope.launch(
                    block = { getEndPlayerPurchaseButtonInfo(
                        nextGroupId,
                        onDone,
                    ) },
                )
            }
        } else if (currentGroupId != null) {
            val safeCallback: () -> Unit = { callback?.invoke() }
            val filterList = appConfig.sdk.getFilterList(appConfig.country)
            viewModelScope.launch(
                block = { getRecommendation(
                    currentGroupId,
                    filterList,
                    safeCallback,
                ) },
            )
        }
    }

    fun resetState() {
        isPausedByUser.postValue(false)
        stopPlayback()
    }

    /**
     * Does nothing without a playbackType. A "vcard" path, matched case-insensitively, resets
     * playback and notifies the view; any other path is translated and looked up among the nav
     * nodes, and the found node is posted to playerMedia.
     */
    fun loadStreamUrl(isResume: Boolean) {
        val type = playbackType
        if (type != null) {
            val resumePath = analyticsTracker.getPath(type, isResume)
            if (resumePath.equals("vcard", ignoreCase = true)) {
                resetState()
                playerView.showMessage(currentMedia.getValue()?.group?.common?.id)
            } else {
                val node =
                    findItem(
                        localeStrings.translate(resumePath ?: ""),
                        appConfig.navNodes,
                    )
                playerMedia.postValue(node)
            }
        }
    }
}

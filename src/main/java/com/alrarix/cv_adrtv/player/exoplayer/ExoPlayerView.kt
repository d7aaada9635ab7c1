/*
 * Wraps a media3 ExoPlayer and its PlayerView inside a FrameLayout and exposes them through
 * PlayerControls, sharing one PlayerManager for ads and analytics. prepareMedia is the entry
 * point: it tears down any previous player, rebuilds the view and audio-focus helper if pause()
 * removed them, picks preferred audio and subtitle languages from stored settings, then builds,
 * wires and prepares a new player. Playback state changes and errors are forwarded to the
 * PlayerListener given to setPlayerStates. The trackSelector built in prepareMedia is shared by
 * the track query and selection methods, which do nothing or return null before the first
 * prepareMedia.
 */
package com.alrarix.cv_adrtv.player.exoplayer

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import adcontrol.AdController
import adapters.ExoPlayerAdapter
import ads.PlayerManager
import ads.StateListener
import analytics.PlayerAnalytics
import app.audio.AudioFocusHelper
import com.alrarix.clarovideo_atv.R
import app.config2.LocalSettings
import app.config2.SessionRepository
import kotlinx.coroutines.runBlocking
import app.media.LanguageTrack
import app.media.PlayerMedia
import org.json.JSONException
import player.ExtensionRendererFactory
import player.PlayerControls
import player.PlayerListener
import player.PlayerSourceManager
import player.TrackSelectionHelper
import app.player.utils.defaultLanguage
import app.player.utils.findOptionByLanguage

/**
 * Registers itself as listener on each player that prepareMedia builds, so the state and error
 * callbacks below only fire once a player exists.
 */
class ExoPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0), Player.Listener,
    PlayerControls {

    /**
     * Process-wide PlayerManager; the init block creates it on first use and every later view
     * reuses the same instance.
     */
    private val adManager: PlayerManager
    /**
     * Ad client read from adManager; prepareMedia hands it the current player, and pause() and the
     * teardown in prepareMedia clear its player.
     */
    private var mediaSession: AdController?
    private var campaignUrl: String? = null
    private var playerView: PlayerView? = null
    private var player: ExoPlayer? = null
    /**
     * Set by pause() after the player and views are torn down; prepareMedia checks it to recreate
     * the PlayerView and AudioFocusHelper, then clears it.
     */
    private var released = false

    /**
     * Rebuilt on each prepareMedia call and null until the first one.
     */
    private var trackSelector : DefaultTrackSelector? = null

    private var focusController: AudioFocusHelper? = null

    /**
     * Records that setDucking(true) has already requested focus; only release() resets it to
     * false.
     */
    private var ducked = false
    companion object {
        const val ZERO_VALUE: Int = 0
    }

    private var playerStatesListener: PlayerListener? = null

    /**
     * Creates the shared PlayerManager if missing, then adds a controller-less PlayerView as the
     * single child.
     */
    init {
        if (PlayerManager.instance == null) {
            PlayerManager.instance = PlayerManager(context)
        }
        adManager = PlayerManager.instance!!
        mediaSession = adManager.client
        Util.getUserAgent(context, "com.example.tvplayer")
        playerView = PlayerView(context).apply {
            useController = false
        }

        // The helper gets onPause and changeTheVolume as callbacks; prepareMedia builds an
        // equivalent one after a pause() teardown.
        focusController = AudioFocusHelper(context, { onPause() }, { changeTheVolume(it) })

        addView(playerView)
    }

    /**
     * true lowers the player volume to 0.2, false restores it to 1.0; nothing happens while no
     * player exists.
     */
    fun changeTheVolume(force: Boolean) {
        if (force) player?.volume = 0.2f else player?.volume = 1.0f
    }

    // region exoPlayer

    override fun onPlaybackStateChanged(state: Int) {
        // Buffering reports muted=true and ready reports muted=false to the listener, the latter
        // before the ready-state callback.
        when (state) {
            Player.STATE_IDLE -> {
                Log.d("playerStates", "changed state to STATE_IDLE")
            }
            Player.STATE_BUFFERING -> {
                Log.d("playerStates", "changed state to STATE_BUFFERING")
                playerStatesListener?.onMuteChanged(true)
            }
            Player.STATE_READY -> {
                Log.d("playerStates", "changed state to STATE_READY")
                playerStatesListener?.onMuteChanged(false)
                // The listeners take onPlaybackEnded as "prepared" and onPlayerReady as "completed".
                playerStatesListener?.onPlaybackEnded()
            }
            Player.STATE_ENDED -> {
                Log.d("playerStates", "changed state to STATE_ENDED")
                playerStatesListener?.onPlayerReady()
            }
            else -> {
                Log.d("playerStates", "changed state to UNKNOWN_STATE ")
            }
        }
    }

    /**
     * A non-empty value other than the literal disable shows the subtitle view and selects a
     * matching text track; null, empty or disable hide the view. Before prepareMedia has set
     * trackSelector, a language value neither shows the view nor selects anything.
     */
    override fun selectSubtitles(language: String?) {
        if (!language.isNullOrEmpty() && language != "disable") {
            val trackSelectionHelper = TrackSelectionHelper()

            if (trackSelector != null) {
                playerView?.subtitleView?.let {
                    it.visibility = VISIBLE
                }
                val reference: DefaultTrackSelector? = trackSelector
                trackSelectionHelper.selectTrackByLanguage(
                    reference!!,
                    C.TRACK_TYPE_TEXT,
                    language
                )
            }

        } else {
            (playerView?.subtitleView)?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Reports the focus helper's focused flag, not the player state, and false once pause() has
     * dropped the helper.
     */
    override fun isPlaying(): Boolean = focusController?.focused ?: false


    /**
     * Full teardown: stops ads, detaches the ad client, stops and releases the player, abandons
     * focus and removes the PlayerView. released=true makes the next prepareMedia rebuild the view
     * and focus helper.
     */
    override fun pause() {
        mediaSession?.stopAds()
        mediaSession?.player = null
        player?.stop()
        player?.release()

        focusController?.abandonFocus()
        focusController = null

        released = true
        removeAllViews()
    }

    /**
     * Clears the ducking flag, runs setDucking(false) to cycle focus if it is held, then sets
     * playWhenReady so a ready player plays.
     */
    override fun release() {
        ducked = false
        setDucking(false)
        player?.playWhenReady = true
    }

    /**
     * Uses the value as the subtitle view's bottom padding fraction; the player itself is not
     * touched.
     */
    override fun setPlaybackSpeed(float: Float) {
        playerView?.subtitleView?.setBottomPaddingFraction(float)
    }

    /**
     * True only while the ExoPlayer reports isPlaying; false when no player exists.
     */
    override fun isReady(): Boolean {
        return  (player?.isPlaying == true)
    }

    /**
     * No-op until prepareMedia has set trackSelector; otherwise the helper selects an audio track
     * for the language.
     */
    override fun selectAudioLanguage(language: String) {
        val trackSelectionHelper = TrackSelectionHelper()
        if (trackSelector != null) {
            trackSelectionHelper.selectTrackByLanguage(
                trackSelector!!,
                C.TRACK_TYPE_AUDIO,
                language
            )
        }
    }
    /**
     * Only clears playWhenReady, keeping the player and its loaded media for a later resume.
     */
    override fun onPause() {
        player?.playWhenReady = false
    }

    /**
     * Position in milliseconds, widened to Long for ExoPlayer.
     */
    override fun seekTo(time: Int) {
        player?.seekTo(time.toLong())
    }

    /**
     * Milliseconds, or 0 when no player exists.
     */
    override fun getCurrentTime(): Int {
        return (player?.currentPosition ?: ZERO_VALUE).toInt()
    }

    /**
     * Only logs the call and keeps no reference to the listener.
     */
    override fun addOnLayoutChangeListener(listener: View.OnLayoutChangeListener?) {
        Log.d("modePIP", "addOnLayoutChangeListener: EXOPLAYER")
    }

    override fun getDuration(): Int {
        return (player?.duration ?: ZERO_VALUE).toInt()
    }

    /**
     * Stops the current player, which moves it to the idle state.
     */
    override fun play() {
        player?.stop()
    }

    /**
     * Order matters: tear down the old player, rebuild views if needed, request focus, choose
     * languages, build the player with the selector and optional source factory, attach listener
     * and views, then prepare.
     */
    fun prepareMedia(media: PlayerMedia, live: Boolean) {

        // The previous player is paused, its focus and ads dropped and then released, so one
        // player at a time is attached to the view and ad client.
        if (player != null) {
            onPause()
            focusController?.abandonFocus()
            mediaSession?.stopAds()
            mediaSession?.player = null
            player?.stop()
            player?.release()
            player = null
            mediaSession = adManager.client
        }

        // After pause() removed all views, a new PlayerView and focus helper are created and
        // added; otherwise the existing view is reused.
        if (released) {
            released = false

            playerView = PlayerView(context).apply {
                useController = false
            }

            focusController = AudioFocusHelper(context, ::onPause, ::changeTheVolume)

            mediaSession = adManager.client

            addView(playerView)
        }

        // Focus is requested for every prepared media, after any earlier focus was abandoned
        // above.
        focusController?.requestFocus()

        // playerView is non-null here because init or the released branch assigns it.
        val playerSource = PlayerSourceManager(context, live , media, adManager, playerView!!)

        // Adaptive selection waits 10 s of buffer before switching up, at most 25 s before
        // switching down, keeps 25 s after discarding, and uses 70% of estimated bandwidth.
        val reference = DefaultTrackSelector(context, AdaptiveTrackSelection.Factory(
          10000,
          25000,
          25000,
          0.7f
        ))

        // Only when extra contains _ma: a stored choice wins over the media's default language,
        // the matching option's audio id is looked up in audioOptions, and that value becomes the
        // preferred audio language. Any missing step leaves the selector's default.
        if (media.extra != null && media.extra?.contains("_ma") == true) {
            val languageOptions = media.group!!.common?.extendedCommon?.media?.language?.options
            var language: String? = null
            if (languageOptions != null) {
                val audioOptions = media.media!!.audio?.options
                if (audioOptions != null) {
                    val optionList = languageOptions.option!!
                    val defaultOptions = media.language?.option!!
                    val localSettings = LocalSettings.getInstance(context)
                    // The stored language preference is kept per user when a user id is known
                    val audioKey = if (SessionRepository.getInstance().currentUser?.userId != null) {
                        "vod_language" + SessionRepository.getInstance().currentUser?.userId
                    } else {
                        "vod_language"
                    }
                    // runBlocking waits for the settings load on the calling thread; a null or
                    // missing value becomes empty, which falls back to the default language.
                    val selectedAudio: String = runBlocking { localSettings.load(audioKey, "") ?: "" }
                    val languageId = if(selectedAudio.isNotEmpty()){
                        findOptionByLanguage(optionList, selectedAudio)?.audio ?: ""
                    }else{
                        findOptionByLanguage(optionList, defaultLanguage(defaultOptions))?.audio ?: ""
                    }
                    if (languageId.isNotEmpty()) {
                        language = audioOptions[languageId]
                    }
                }
            }

            if (!language.isNullOrEmpty()) {
                reference.setParameters(
                    reference.buildUponParameters()
                        .setPreferredAudioLanguages(language)
                )
            }
        }

        // Same lookup and same vod_language key as audio, but the option's subtitle code is mapped
        // to an internal value: ES uses subtitles.options.es?.internal, PT the pt one, and any
        // other code sets no text preference.
        if (media.media?.subtitle != null) {
            val languageOptions = media.group!!.common?.extendedCommon?.media?.language?.options
            var subtitle: String? = null
            if (languageOptions != null) {
                val subtitles = media.media!!.subtitle
                if (subtitles != null) {
                    val optionList = languageOptions.option!!
                    val defaultOptions = media.language?.option!!
                    val localSettings = LocalSettings.getInstance(context)
                    val subtitleKey = if (SessionRepository.getInstance().currentUser?.userId != null) {
                        "vod_language" + SessionRepository.getInstance().currentUser?.userId
                    } else {
                        "vod_language"
                    }
                    val selectedSubtitle: String = runBlocking { localSettings.load(subtitleKey, "") ?: "" }
                    val language = if(selectedSubtitle.isNotEmpty()){
                       val languageOption = findOptionByLanguage(optionList, selectedSubtitle)
                        languageOption?.subtitle ?: ""
                    }else{
                        findOptionByLanguage(optionList, defaultLanguage(defaultOptions))?.subtitle ?: ""
                    }

                    if (language.isNotEmpty()) {
                        subtitle = when (language) {
                            "ES" -> subtitles.options.es?.internal
                            "PT" -> subtitles.options.pt?.internal
                            else -> null
                        }
                    }
                }
            }

            if (!subtitle.isNullOrEmpty()) {
                reference.setParameters(
                    reference.buildUponParameters()
                        .setPreferredTextLanguages(subtitle)
                )
            }
        }

        // Stored before building so selectSubtitles, selectAudioLanguage and getTracksInfo act on
        // this player's selector.
        trackSelector = reference

        // Decoder fallback is enabled and asynchronous MediaCodec queueing is disabled; seek
        // increments are 10 s in each direction.
        val builder = ExoPlayer.Builder(context)
            .setRenderersFactory(
                ExtensionRendererFactory(context).apply {
                    setEnableDecoderFallback(true)
                    forceDisableMediaCodecAsynchronousQueueing()
                })
            .setSeekBackIncrementMs(10000)
            .setSeekForwardIncrementMs(10000)
            .setTrackSelector(trackSelector!!)

        // The factory is set only when the source manager supplies one; otherwise ExoPlayer's
        // default factory applies.
        val mediaSourceFactory = playerSource.prepareMediaItem(campaignUrl).mediaSourceFactory
        if (mediaSourceFactory != null) {
            builder.setMediaSourceFactory(mediaSourceFactory)
        }

        player = builder.build()

        // Subtitles render as bold white text on transparent backgrounds with a black drop shadow.
        if (playerView?.subtitleView != null) {
            val captionStyle = CaptionStyleCompat(
                Color.WHITE,
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
                Color.BLACK,
                Typeface.DEFAULT_BOLD
            )
            playerView?.subtitleView?.setStyle(captionStyle)
        }

        // Listener and playWhenReady are set before prepare, so preparation callbacks reach this
        // view and playback starts once ready.
        player?.addListener(this)
        player?.playWhenReady = true

        // prepareMediaItem is called again with the same campaign URL to obtain the media item.
        playerSource.prepareMediaItem(campaignUrl).mediaItem?.let { player?.setMediaItem(it) }
        playerView?.player = player
        mediaSession?.player = player
        playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL


        // The analytics tracker is pointed at each newly built player through an adapter.
        player?.let { PlayerAnalytics.instance.tracker.adapter = ExoPlayerAdapter(it) }

        player?.prepare()
    }

    /**
     * Errors reach the listener through onLanguageSelected with the localized generic error title;
     * the literal text is used only if context is null.
     */
    override fun onPlayerError(error: PlaybackException) {
        Log.d("exoPlayerView", "onPlayerError: ${error.cause} -> ${error.message}")
        playerStatesListener?.onLanguageSelected(
            context?.getString(R.string.title_generic_error) ?: "Ha ocurrido un error inesperado")
    }

    //  audio ducking

    fun setDucking(enabled: Boolean? = false) {
        // true requests focus only on the first call until release() clears ducked; false or null,
        // when focus is held, signals a focus loss to the helper and requests focus again.
        if (enabled == true) {
            if(!ducked)
                focusController?.requestFocus()
            ducked = true
        } else {
            focusController?.let {
                if (it.focused) {
                    it.onFocusChanged(false)
                    it.requestFocus()
                }
            }
        }
    }

    // endregion exoPlayer

    // region custom methods

    fun setAdActionsListener(adActionsListener: StateListener) {
        // Set on the shared PlayerManager, so it replaces the listener for every view using that
        // instance.
        adManager.listener = adActionsListener
    }

    /**
     * Read only inside prepareMedia, so it must be set before that call to affect the built
     * player.
     */
    fun setCampaignUrl(campaignUrl: String?) {
        this.campaignUrl = campaignUrl
    }

    fun setPlayerStates(playerStates: PlayerListener) {
        this.playerStatesListener = playerStates
    }

    fun getOnActionPlayerView(): PlayerControls {
        return this
    }

    /**
     * Null before the first prepareMedia or while the selector has no mapped track info; otherwise
     * audio and subtitle keys appear only for renderers with tracks, so the map can be empty.
     */
    override fun getTracksInfo(): HashMap<String, ArrayList<LanguageTrack>>? {
        if (trackSelector == null) {
            return null
        }

        val trackSelectionHelper = TrackSelectionHelper()

        getCurrentAudio()

        val selector: DefaultTrackSelector = trackSelector!!
        Log.d("TrackSelectionHelper", "getTracksInfo")

        val trackInfoMap = HashMap<String, ArrayList<LanguageTrack>>()

        val mappedTrackInfo = selector.currentMappedTrackInfo
        if (mappedTrackInfo == null) {
            Log.d("TrackSelectionHelper", "getTracksInfo mappedTrackInfo == null")
            return null
        }

        val audioRendererIndex = trackSelectionHelper.getRendererIndex(mappedTrackInfo, C.TRACK_TYPE_AUDIO)
        val textRendererIndex = trackSelectionHelper.getRendererIndex(mappedTrackInfo, C.TRACK_TYPE_TEXT)

        val audioTracks: ArrayList<LanguageTrack>? = if (audioRendererIndex != -1) {
            trackSelectionHelper.getTracksForRenderer(mappedTrackInfo, audioRendererIndex)
        } else {
            null
        }
        val textTracks: ArrayList<LanguageTrack>? = if (textRendererIndex != -1) {
            trackSelectionHelper.getTracksForRenderer(mappedTrackInfo, textRendererIndex)
        } else {
            null
        }

        try {
            if (audioTracks != null && audioTracks.size > 0) {
                trackInfoMap["audio"] = audioTracks
            }
            if (textTracks != null && textTracks.size > 0) {
                // Appends a disable entry, the value selectSubtitles treats as hiding the subtitle
                // view.
                textTracks.add(LanguageTrack("disable", "disable"))
                trackInfoMap["subtitle"] = textTracks
            }
        } catch (e: JSONException) {
            Log.e("TrackSelectionHelper", e.toString())
        }

        return trackInfoMap
    }

    /**
     * Audio format id of the current player, or an empty string when there is no player or format.
     */
    private fun getCurrentAudio(): String {
        val currentId = if(player?.audioFormat?.id != null) player?.audioFormat?.id else ""
        Log.d("tracks", "currentId: $currentId")
        return currentId!!
    }

    // endregion custom methods
}

/*
 * Holds the picture-in-picture state for the current player activity in one shared instance.
 * initialize must run first. It stores the activity, callbacks and context, and reads from the
 * data store whether PiP is enabled for the user's region or country, falling back to a default
 * entry. It also checks device support and binds an active MediaSession to the activity's media
 * controller. enterPip switches into PiP using buildParams, which adds one play or pause action
 * only for VODPlayerActivity. closeActivityForPip and destroyInstance tear things down, and
 * pipState records the group id and mode after each step.
 */
package app.session2

import android.app.Activity
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Build
import android.util.Log
import android.util.Rational
import app.config.AppConfig
import app.config2.SessionRepository
import app.videoinfo.VideoInfo
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * Singleton para manejar el estado y operaciones de Picture in Picture (PiP)
 */
class PipManager {
    /**
     * Only initialize sets this, so enterPip does nothing before initialize has run.
     */
    var pipSupported = false
    var activity: Activity? = null
    var context: Context? = null
    var mediaSession: MediaSession? = null

    /**
     * closeActivityForPip calls onStart and then onStop when it tears down PiP.
     */
    var onStop: () -> Unit = {}
    var onStart: () -> Unit = {}
    var pipActions: PipActions? = null

    private val config: SessionRepository = SessionRepository.getInstance()
    /**
     * Read once, when the instance is constructed: the current user's region, otherwise the
     * configured country. It selects the entry in the PiP JSON that initialize reads.
     */
    private val configKey = config.currentUser?.region ?: config.country
    /**
     * updatePipState overwrites the fields of this object in place and never replaces the object.
     */
    var pipState: VideoInfo = VideoInfo()
    companion object {
        @JvmField
        var instance: PipManager? = null

        /**
         * Created on first call and kept in instance.
         */
        fun getInstance(): PipManager {
            if (instance == null)
                instance = PipManager()
            return instance!!
        }
    }

    fun closeActivityForPip(invActive: Boolean? = null) {
        activity?.let {
            val isInPIP = it.isInPictureInPictureMode()
            // True only when invActive is given and the activity matches it, where true expects
            // TVPlayerActivity and false expects VODPlayerActivity. For example, invActive=false
            // with a VOD activity gives true, so teardown is skipped.
            var finishDestinyActivity =
                if (invActive != null) invActive.let { inv ->
                if (inv) it is TVPlayerActivity
                else it is VODPlayerActivity
            }
            else false
            // Clears the group id and records isModePIP before any teardown runs.
            updatePipState("")
            if (isInPIP && !finishDestinyActivity) {
                runBlocking {
                    onStart()
                    onStop()
                    clearReceiver()
                    mediaSession?.release()
                    // Dropping these references makes later isInPip calls return false and makes
                    // buildParams add no actions.
                    this@PipManager.activity = null
                    this@PipManager.context = null
                }
            }
        }
    }

    fun destroyInstance() {
        // Teardown here acts only while still in PiP. The fields below are cleared either way.
        runBlocking { closeActivityForPip() }
        this.activity = null
        this.context = null
        this.mediaSession?.release()
        this.mediaSession = null
        this.pipSupported = false
        // Clearing the shared reference makes the next getInstance build a fresh manager, which
        // recomputes configKey.
        instance = null
    }

    fun buildParams(isPlay: Boolean): PictureInPictureParams {
        return PictureInPictureParams.Builder().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setAspectRatio(Rational(16, 9))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) setSeamlessResizeEnabled(false)
                if (activity is VODPlayerActivity) {
                    // Relies on initialize having set context alongside the activity.
                    val ctx = context!!
                    val pipActionIntentFactory = PipActionIntentFactory(ctx)
                    // Only one action is built, so the request code is always 0. The factory's
                    // update flag then refreshes that same PendingIntent with the new action.
                    var requestCode = 0
                    setActions(
                        listOf(
                            if (isPlay) {
                                RemoteAction(
                                    Icon.createWithResource(ctx, com.alrarix.clarovideo_atv.R.drawable.lb_ic_pause),
                                    "Pause", "Pausar",
                                    pipActionIntentFactory(requestCode++, PipActions.PipControlAction.PAUSE)
                                )
                            } else {
                                RemoteAction(
                                    Icon.createWithResource(ctx, com.alrarix.clarovideo_atv.R.drawable.lb_ic_play),
                                    "Play", "Reproducir",
                                    pipActionIntentFactory(requestCode++, PipActions.PipControlAction.PLAY)
                                )
                            }
                        )
                    )
                }
            }
        }.build()
    }

    fun enterPip(isPlay: Boolean, groupId: String){
        // Does nothing unless initialize found PiP both enabled and supported.
        if (pipSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.let { it.enterPictureInPictureMode(buildParams(isPlay))}
            // Stores groupId with isUpdate set to true, even when no activity is held.
            updatePipState(groupId, isUpdate = true)
        }
    }

    fun isInPip(): Boolean {
        return activity?.isInPictureInPictureMode() ?: false
    }

    fun clearReceiver(){
        pipActions?.apply {
            try {
                // Unregistering throws if the receiver was never registered on this context. The
                // exception is logged and ignored, so repeated calls are harmless.
                context?.unregisterReceiver(pipActionReceiver)
            } catch (ex: Exception) {
                Log.d("PIPActions", "clearReceiver: $ex")
            }
        }
    }

    fun updatePipState(groupId: String, isUpdate: Boolean = false){
        pipState.apply {
            this.groupId = groupId
            // Read at call time, and false when no activity is held.
            this.isModePIP = activity?.isInPictureInPictureMode() ?: false
            this.isUpdate = isUpdate
        }
    }

    fun initialize(
        activity: Activity,
        onStart: () -> Unit,
        onStop: () -> Unit,
    ) {
        this.activity = activity
        this.onStart = onStart
        this.onStop = onStop
        this.context = activity

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) pipActions = PipActions(activity)

        val pipEnable = context?.let { ctx ->
            try {
                // Blocks the calling thread until the data store emits its first metadata value.
                val stringPip = runBlocking { AppConfig.getDataStore3(ctx).metadataFlow.first().pictureInPicture }
                // Expects an object keyed by region or country, where each entry has an enabled
                // boolean. When configKey has no entry, "default" decides, and any parse failure
                // gives false.
                JSONObject(stringPip).let { js ->
                    (if (js.has(configKey)) js.getJSONObject(configKey) else js.getJSONObject("default"))
                        .getBoolean("enabled")
                }
            } catch (_: Exception) { false }
        } ?: false

        // All three must hold. For example, PiP enabled in config on a device without the PiP
        // feature leaves this false.
        pipSupported = pipEnable &&
                activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

        val ctx: Context = context!!
        // A new session is created and made active on every initialize; the previous one is
        // released first.
        mediaSession?.release()
        mediaSession = MediaSession(ctx, "SamplePlayer").apply {
            @Suppress("DEPRECATION")
            setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
            setActive(true)
        }

        // Connects the activity's media controller to the new session's token.
        activity.setMediaController(MediaController(ctx, mediaSession!!.sessionToken))
    }
}

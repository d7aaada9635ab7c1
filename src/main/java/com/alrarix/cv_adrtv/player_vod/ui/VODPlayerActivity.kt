/*
 * Hosts video-on-demand playback. onCreate builds the view binding by hand, creates
 * VodPlayerViewModel from intent extras through a factory, and connects the view model's LiveData
 * to the ExoPlayerView, to fragments shown in dedicated frames, to dialogs and to the shared
 * picture-in-picture manager. Remote-control keys, back presses, HDMI plug changes and PiP
 * transitions are turned into view model calls. Leaving the player goes through showMessage, which
 * either restarts the navigation activity or returns a result carrying the group id.
 * playerViewModel is assigned only when the launching intent has extras, and most other methods
 * use it without checking.
 */
package com.alrarix.cv_adrtv.player_vod.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaMetadata
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import ads.StateListener
import analytics.Analytics
import analytics.AnalyticsConfig
import analytics.PlayerAnalytics
import analytics.Plugin
import app.campaign.CampaignRepositoryImp
import app.campaign3.CampaignDataSource
import app.catalog.model.Group
import app.catalog.model.LanguageOption
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView
import com.alrarix.cv_adrtv.reminder.ReminderView
import com.bumptech.glide.Glide
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import app.content.Content
import app.contentdetail.ContentDetailDataSource
import app.contentdetail.ContentDetailUserDataSource
import vcard.content.repository.ContentDataRepositoryImp
import vcard.content.repository.UserRepositoryImpl
import app.ralvonor.PelnoDexDialogFragment
import app.catalog.ExternalServiceInfo
import app.ralvonor.PelnoDexListener
import app.episode.ui.ControlsFragment
import app.episode.ui.PressAndGalnoRel
import com.alrarix.clarovideo_atv.databinding.VodPlayerBinding
import app.ui.dialog.LoadingDialog
import app.analytics3.YouboraDispatcher
import app.endplayer.EndPlayerFragment
import app.episode.SerieFragment
import app.error.ErrorDialog
import app.analytics2.FirebaseEventLogger
import app.audio.HdmiPlugReceiver
import kotlinx.coroutines.launch
import app.language.detail.LanguageDetailFragment
import app.logging.LogAnalyticsDispatcher
import app.media.PlayerMedia
import enums.NavActionHandler
import app.parental.PinType
import app.session2.PipActions
import app.session2.PipManager
import app.playback2.ContinuePlaybackDialog
import vodplayer.VodPlayerDataSource
import analytics3.ContentEvent
import analytics3.ContentPauseEvent
import app.player.repository.PlayerMediaRepositoryImpl
import app.playing.modal.ContinueRestartCallbacks
import app.playing.modal.ContinueRestartDialogFragment
import app.catalog.PurchaseButtonInfo
import app.suspended.OnSuspendedListener
import androidx.viewbinding.ViewBindings
import app.vodplayer.AlbumArtTarget
import app.vodplayer.ContinuePlaybackFunction
import app.vodplayer.PlayerHost
import app.vodplayer.FragmentHideAction
import app.vodplayer.VodPlayerViewModel
import app.vodplayer.VodPlayerViewModelFactory

/**
 * Serves as PlayerHost for the fragments and view model, as OnSuspendedListener and StateListener
 * for callbacks that resume or pause playback, and as TraceFieldInterface for the tracing hooks.
 */
@Instrumented
/**
 * VODPlayerActivity para videos Video On Demand.
 */
class VODPlayerActivity : FragmentActivity(), PlayerHost, OnSuspendedListener, StateListener, TraceFieldInterface {

    /**
     * Read from the launching intent and only sent back in the result intent built by showMessage.
     */
    private var reloadHome: Boolean = false
    /**
     * When true, back from hidden controls and exitPlayer finish the activity directly instead of
     * going through showMessage, and onBackPressed no longer leaves through showMessage on an
     * empty back stack.
     */
    private var isRecord: Boolean = false
    /**
     * Read from the launching intent and only handed to the view model factory.
     */
    private var recordUrl: String? = null

    /**
     * Built manually in onCreate; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VodPlayerBinding
    /**
     * Assigned only inside the extras branch of onCreate, yet onDestroy, onStop, onResume and the
     * key handlers read it unconditionally.
     */
    lateinit var playerViewModel: VodPlayerViewModel
    /**
     * Kept so onUserLeaveHint can skip entering PiP while this dialog is visible.
     */
    var continuePlaybackDialog: ContinuePlaybackDialog? = null
    /**
     * Shared singleton: the first activity creates it and stores it in PipManager.instance, and
     * later activities reuse it, so PiP state and receivers can outlive one activity instance.
     * Each activity rebinds it to itself through initialize in onCreate.
     */
    private var pipController = PipManager.instance ?: PipManager().also {
        PipManager.instance = it
    }
    /**
     * Kept so onUserLeaveHint can skip entering PiP while the PIN dialog is visible.
     */
    private var pelnoDexDialog: PelnoDexDialogFragment? = null
    /**
     * When true, showMessage restarts the navigation activity instead of returning a result. Set
     * from the intent extra or from userExperienceUpdated; nothing here sets it back to false.
     */
    private var updateUserExperiences: Boolean = false
    /**
     * Registered in onCreate and unregistered in onDestroy; its plugState LiveData drives pausing
     * and resuming on HDMI changes.
     */
    private val powerReceiver: HdmiPlugReceiver = HdmiPlugReceiver()
    /**
     * Set in onStop and cleared in onResume, so playback restarts on resume only after the
     * activity was actually stopped, not after a pause alone.
     */
    private var wasStopped: Boolean = false
    /**
     * Holds the result of the group comparison made in onNewIntent.
     */
    private var sameGroup: Boolean = false

    /**
     * Punto de enlace de la instrumentación de trazas; no guarda estado.
     */
    override fun _nr_setTrace(trace: Trace?) {
    }

    /**
     * Función que destruye los recursos al terminar la vida de la actividad.
     */
    override fun onDestroy() {
        // Stops the viewing timer before the player and receivers are released.
        playerViewModel.cancelViewingTimer()
        // With DRM enabled, makes sure a NavActionHandler singleton exists, creating one if
        // needed, and unregisters its callback by passing null.
        if (playerViewModel.drmEnabled) {
            NavActionHandler.instance = if (NavActionHandler.instance != null) {
                NavActionHandler.instance
            } else {
                NavActionHandler()
            }
            NavActionHandler.instance!!.unregisterCallback(null)
        }

        // Pauses the player before the receivers are removed and the activity is destroyed.
        binding.exoplayerView.pause()
        // Matches the unconditional registration in onCreate; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        unregisterReceiver(powerReceiver)
        // Releases the receiver held by the shared PiP manager so it is not left bound to this
        // destroyed activity.
        pipController.clearReceiver()
        super.onDestroy()
    }

    /**
     * Función que inicializa la vista.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Opens a trace for onCreate; TraceMachine.exitMethod at the end closes it on both the
        // extras and no-extras paths.
        TraceMachine.startTracing("VODPlayerActivity")
        TraceMachine.enterMethod(null, "VODPlayerActivity#onCreate", null)
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the children are then looked up one by one and passed to the
        // VodPlayerBinding constructor.
        val rootView = layoutInflater.inflate(R.layout.vod_player_activity, null, false)

        // Busca una vista obligatoria del layout; si falta, falla con el nombre del recurso.
        fun <T : View> requireChild(id: Int): T {
            // The cast is not checked at runtime here, so a view of another class only fails once
            // the caller uses it as the expected type.
            @Suppress("UNCHECKED_CAST")
            return ViewBindings.findChildViewById(rootView, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }

        // Each lookup throws NullPointerException with the resource name if the view is absent, so
        // these IDs must stay in sync with the layout.
        val controlsFrame = requireChild<FrameLayout>(R.id.controls_frame)
        val endplayerFrame = requireChild<FrameLayout>(R.id.endplayer_frame)
        val episodesFrame = requireChild<FrameLayout>(R.id.episodes_frame)
        val errorDialog = requireChild<ComposeView>(R.id.error_dialog)
        val exoplayerView = requireChild<ExoPlayerView>(R.id.exoplayer_view)
        val languageFrame = requireChild<FrameLayout>(R.id.language_frame)
        val pipInfoView = requireChild<ComposeView>(R.id.pip_info_view)
        val reminderView = requireChild<ReminderView>(R.id.reminder_view)
        // Arguments are positional and must follow the order of VodPlayerBinding's constructor.
        binding = VodPlayerBinding(
            rootView as ConstraintLayout,
            controlsFrame,
            endplayerFrame,
            episodesFrame,
            errorDialog,
            exoplayerView,
            languageFrame,
            pipInfoView,
            reminderView,
        )
        // Pauses right away so nothing plays before media has been prepared by the currentMedia
        // observer.
        binding.exoplayerView.pause()

        this.setContentView(binding.root)
        // Keeps the screen awake during playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // FLAG_SECURE blocks screenshots and display of the window on non-secure outputs.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Starts listening for HDMI plug events before the observers below subscribe to plugState.
        registerReceiver(powerReceiver, HdmiPlugReceiver.PLUG_FILTER)

        // The PiP start callback sets isShowingAds, whose observer pauses the player; the stop
        // callback resets state and leaves through showMessage. Both read playerViewModel only
        // when invoked, after the extras branch has assigned it.
        pipController.initialize(
            activity = this,
            onStart = {
                playerViewModel.isShowingAds.value = true
            },
            onStop = {
                playerViewModel.resetState()
                showMessage(playerViewModel.currentContentId!!)
            },
        )

        // All view model creation and observer wiring depend on extras being present; without them
        // the activity only shows the paused, empty player.
        if (intent.extras != null) {
            reloadHome = intent.getBooleanExtra("extra_reload_home", false)
            updateUserExperiences = intent.getBooleanExtra("extra_update_user_experiences", false)
            recordUrl = intent?.getStringExtra("extra_record_url")
            isRecord = intent?.getBooleanExtra("extra_is_record", false) == true
            // Nullable Boolean passed as is to the factory.
            val hasFreemiumButton = intent?.getBooleanExtra("param_has_freemium_button", false)

            // The factory receives four repositories, each wrapping a data source built on this
            // activity, the activity itself, and the intent values: group id, language, preview
            // flag, payway token, record flag and URL, PiP support and the freemium flag.
            val factory = VodPlayerViewModelFactory(
                PlayerMediaRepositoryImpl(VodPlayerDataSource(this)),
                ContentDataRepositoryImp(ContentDetailDataSource(this)),
                UserRepositoryImpl(ContentDetailUserDataSource(this)),
                CampaignRepositoryImp(CampaignDataSource(this)),
                this,
                intent.getStringExtra("group_id"),
                intent.getParcelableExtra<LanguageOption>("language"),
                intent.getBooleanExtra("is_preview", false),
                intent.getStringExtra("payway_token"),
                isRecord,
                recordUrl,
                pipController.pipSupported,
                hasFreemiumButton,
            )
            // ViewModelProvider scoped to this activity returns the same instance across
            // configuration changes; the factory is used only when none exists yet.
            playerViewModel = ViewModelProvider(this, factory)[VodPlayerViewModel::class.java]
            // The player view reads states from the view model and reports ad actions to this
            // activity, while the view model gets the player's action interface to drive playback.
            binding.exoplayerView.setPlayerStates(playerViewModel)
            binding.exoplayerView.setAdActionsListener(this)
            playerViewModel.player = binding.exoplayerView.getOnActionPlayerView()

            // Runs for every non-null current media: builds session metadata, sets up analytics,
            // prepares the player, installs a fresh ControlsFragment, tracks a content event and
            // finally calls onEpisodeEnded.
            playerViewModel.currentMedia.observe(this) { playerMedia ->
                playerMedia?.let {
                    // Reads currentMedia.value rather than the callback argument; both hold the
                    // same media while this observer runs.
                    playerViewModel.currentMedia.value?.group?.let { group ->
                        group.common?.let { common ->
                            val metadataBuilder = MediaMetadata.Builder()
                            // Display title and title prefer the original title from
                            // extendedCommon and fall back to common.title; the artist field
                            // always gets common.title.
                            val extendedCommon = common.extendedCommon
                            metadataBuilder.putString(
                                MediaMetadata.METADATA_KEY_DISPLAY_TITLE,
                                extendedCommon?.media?.originalTitle ?: common.title
                            )
                            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, common.description)
                            metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, extendedCommon?.media?.originalTitle ?: common.title)
                            metadataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, common.title)

                            // Carga la imagen del contenido para los metadatos de la sesión
                            Glide.with(this)
                                .load(common.imageBaseHorizontal)
                                .centerCrop()
                                .placeholder(R.drawable.ic_logo_clarovideo)
                                .into(AlbumArtTarget(metadataBuilder, playerViewModel))
                        }
                    }

                    // The play button's key and payment method, when present in the intent, are
                    // attached to the playback analytics.
                    val purchaseButtonInfo = intent.getParcelableExtra<PurchaseButtonInfo>("purchase_button_info")
                    val analyticsPlaying = PlayerAnalytics.create(this)
                    analyticsPlaying.tracker.init(this)
                    analyticsPlaying.setMediaInfo(
                        playerMedia,
                        purchaseButtonInfo?.playButton?.key,
                        purchaseButtonInfo?.playButton?.paymentMethod,
                    )
                    // Prepares the new media on the player before the controls fragment that
                    // displays it is attached.
                    binding.exoplayerView.prepareMedia(playerMedia, false)
                    val isPreview = intent.getBooleanExtra("is_preview", false)
                    // The controls fragment gets the media and the trailer flag as arguments, and
                    // its dismiss action is a ContinuePlaybackFunction bound to this activity.
                    val controlsFragment = ControlsFragment().apply {
                        onDismiss = ContinuePlaybackFunction(this@VODPlayerActivity)
                        arguments = Bundle().apply {
                            putParcelable("arg_player_media", playerMedia)
                            putBoolean("arg_is_trailer", isPreview)
                        }
                    }

                    // Each media change replaces the controls frame and adds a back stack entry,
                    // which onBackPressed and startPlayback count.
                    supportFragmentManager.beginTransaction().apply {
                        replace(binding.controlsFrame.id, controlsFragment, null)
                        addToBackStack(controlsFragment.tag)
                        commit()
                    }

                    // FragmentHideAction is bound to this change's controls fragment and receives
                    // every showSkipIntro value.
                    val skipIntroHandler = FragmentHideAction(this, controlsFragment)
                    playerViewModel.showSkipIntro.observe(this) { skipIntroHandler(it) }

                    // Creates the Analytics singleton with three dispatchers on first use, then
                    // tracks a ContentEvent for this media.
                    playerMedia.group?.common?.let { common ->
                        if (Analytics.instance == null) {
                            val appContext = ClaroApplication.context
                            val config = AnalyticsConfig()
                            config.enabled = true
                            Analytics.instance = Analytics(
                                config,
                                arrayOf<Plugin>(
                                    FirebaseEventLogger(true, appContext),
                                    YouboraDispatcher(false, appContext),
                                    LogAnalyticsDispatcher(true, appContext),
                                ),
                            )
                        }
                        Analytics.instance!!.track(ContentEvent(common))
                    }

                    // Also reached from onRestartTimerContinuePlayback, so the view model's
                    // end-of-episode flow restarts whenever new media is set up.
                    playerViewModel.onEpisodeEnded()
                }
            }

            // Loading dialog is toggled only outside PiP; while in PiP, buffering changes are
            // ignored.
            playerViewModel.isBuffering.observe(this) {
                if (!isInPictureInPictureMode) {
                    if (it) {
                        LoadingDialog.showLoading(supportFragmentManager)
                    } else {
                        LoadingDialog.hideLoading(supportFragmentManager)
                    }
                }
            }

            // Message list layout: index 0 title and 1 subtitle are required, 2 error code and 3
            // button text are optional. For example, a three-item list gives a code but no button
            // text, so the dialog has no button.
            playerViewModel.errorMessages.observe(this) { messages ->
                playerViewModel.cancelViewingTimer()

                // Extract error data
                val title = messages!![0]
                val subtitle = messages[1]
                val errorCode = if (messages.size > 2) messages[2] else null
                val buttonText = if (messages.size > 3) messages[3] else null

                // Show the error dialog
                showErrorDialog(
                    visible = true,
                    title = title,
                    subtitle = subtitle,
                    code = errorCode,
                    buttonText = buttonText,
                )
            }

            // Only pauses; a false value does not resume playback here.
            playerViewModel.isShowingAds.observe(this) {
                if (it) binding.exoplayerView.pause()
            }

            // When the user pauses, shows the continue dialog: dismissing restarts the timer and
            // playback flow, a result exits the player, and continue resets the player. The
            // viewing timer then starts with isFullSession set to false.
            playerViewModel.isPausedByUser.observe(this) {
                if (it) {
                    continuePlaybackDialog = ContinuePlaybackDialog(
                        keepPlaying = true,
                        onDismiss = { onRestartTimerContinuePlayback() },
                        onResult = { exitPlayer(this) },
                        onContinue = { ResetPlayerAndHideReminder(this).invoke() },
                    )
                    continuePlaybackDialog?.show(supportFragmentManager, "continue_playback_dialog")
                    playerViewModel.startViewingTimer(isFullSession = false)
                }
            }

            // Any emission leaves the player: the state is reset, the navigation activity is
            // brought to the top with the node, and this activity finishes.
            playerViewModel.playerMedia.observe(this) { node ->
                playerViewModel.resetState()
                val launchIntent = Intent(this, NavigationActivity::class.java)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                launchIntent.putExtra("extra_home_with_node", node)
                startActivity(launchIntent)
                finish()
            }

            // Actualiza los metadatos de la sesión multimedia del PiP
            playerViewModel.mediaMetadata.observe(this) { metadata ->
                pipController.mediaSession?.setMetadata(metadata)
            }

            // A true value stops tracking and timers, then enters PiP with the current playing
            // state and content id; false is ignored.
            playerViewModel.pipRequested.observe(this) {
                if (it) {
                    prepareForPip()
                    playerViewModel.cancelViewingTimer()
                    pipController.enterPip(
                        isPlay = playerViewModel.isPlaying.value ?: false,
                        groupId = playerViewModel.currentContentId!!,
                    )
                }
            }

            // Shows or hides the PiP info overlay and recomposes PressAndGalnoRel with the same
            // flag.
            playerViewModel.isPlaybackLocked.observe(this) {
                binding.pipInfoView.isVisible = it
                binding.pipInfoView.setContent {
                    PressAndGalnoRel(
                        visible = it,
                    )
                }
            }

            // The errorTitle value is handed to the player view as its campaign URL.
            playerViewModel.errorTitle.observe(this) {
                binding.exoplayerView.setCampaignUrl(it)
            }

            // Registers the PiP control receiver on the manager's context; if registration throws,
            // the error is logged and the receiver's actions are still observed. With no
            // pipActions nothing is observed.
            val pipActions = pipController.pipActions
            val pipReceiver = if (pipActions != null) {
                try {
                    pipActions.context.registerReceiver(pipActions.pipActionReceiver, PipActions.PipActionReceiver.controlFilter)
                    pipActions.pipActionReceiver
                } catch (e: Exception) {
                    Log.d("PIPActions", "registerReceiver: $e")
                    pipActions.pipActionReceiver
                }
            } else {
                null
            }
            // PLAY and PAUSE both toggle playback. On Android O and later, the PiP actions are
            // rebuilt and PiP is re-entered with parameters built from the new playing state.
            pipReceiver?.actions?.observe(this) { action ->
                when (action) {
                    PipActions.PipControlAction.PLAY,
                    PipActions.PipControlAction.PAUSE,
                    -> {
                        playerViewModel.togglePlayPause()
                        val isPlaying = playerViewModel.isPlaying.value ?: false
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            pipController.pipActions = null
                            pipController.pipActions = PipActions(pipController.context!!)
                            pipController.activity?.enterPictureInPictureMode(pipController.buildParams(isPlaying))
                        }
                    }

                    else -> Unit
                }
            }

            // Only switches updateUserExperiences on; a false value leaves it unchanged.
            playerViewModel.userExperienceUpdated.observe(this) { updateState ->
                if (updateState) updateUserExperiences = true
            }

            // Unplugging HDMI while playing pauses, tracks a pause event and syncs isPlaying with
            // the player. Plugging back resumes only when timeCountingPaused is set and the player
            // is not playing, launched in the view model's scope.
            val plugState = powerReceiver.plugState
            plugState.observe(this) { state ->
                if (state == HdmiPlugReceiver.PlugState.UNPLUG) {
                    if (playerViewModel.player?.isPlaying() == true) {
                        playerViewModel.togglePlayback(false)
                        playerViewModel.currentMedia.value?.group?.common?.let { common ->
                            if (Analytics.instance == null) {
                                val appContext = ClaroApplication.context
                                val config = AnalyticsConfig()
                                config.enabled = true
                                Analytics.instance = Analytics(
                                    config,
                                    arrayOf<Plugin>(
                                        FirebaseEventLogger(true, appContext),
                                        YouboraDispatcher(false, appContext),
                                        LogAnalyticsDispatcher(true, appContext),
                                    ),
                                )
                            }
                            Analytics.instance!!.track(ContentPauseEvent(common))
                        }
                        playerViewModel.isPlaying.value = playerViewModel.player?.isPlaying()
                    }
                }
                if (state == HdmiPlugReceiver.PlugState.PLUG && playerViewModel.timeCountingPaused) {
                    if (playerViewModel.player?.isPlaying() == false) {
                        playerViewModel.viewModelScope.launch {
                            playerViewModel.togglePlayback(true)
                        }
                    }
                }
            }

            // Muting hides the whole player view rather than changing audio here.
            playerViewModel.isMuted.observe(this) {
                binding.exoplayerView.isVisible = !it
            }
        }
        // Closes the trace opened at the start of onCreate.
        TraceMachine.exitMethod()
    }

    /**
     * Muestra un error al usuario.
     * @param visible El estado del mensaje de error.
     * @param title Título de la alerta.
     * @param subtitle Subtítulo de la alerta.
     * @param code Código de la alerta.
     * @param buttonText Texto de la alerta.
     */
    fun showErrorDialog(visible: Boolean, title: String?, subtitle: String?, code: String?, buttonText: String?) {
        // With visible false the view is hidden but its content is still replaced.
        binding.errorDialog.visibility = if (visible) View.VISIBLE else View.GONE
        binding.errorDialog.setContent {
            // A button counts only for non-null, non-empty text. The first callback always goes
            // back through dismissDialogs; the second hides only the dialog when there is a button
            // and otherwise goes back.
            val hasButton = buttonText?.isNotEmpty() ?: false
            ErrorDialog(
                visible,
                title,
                subtitle,
                { dismissDialogs() },
                { if (hasButton) binding.errorDialog.visibility = View.GONE else dismissDialogs() },
                code,
                buttonText,
                hasButton,
            )
        }
    }

    /**
     * Si el fragmento de controles está visible, lo notifica al playerViewModel.
     */
    fun dismissPlayerOverlay(){
        // A missing fragment gives a null visibility and falls to the no-op branch, so duckVolume
        // runs only for attached, visible controls.
        val controlsFragment = supportFragmentManager.findFragmentById(binding.controlsFrame.id)
        when (controlsFragment?.isVisible) {
            true -> playerViewModel.duckVolume()
            else -> Unit
        }
    }

    /**
     * Muestra el mensaje de error.
     * @param errorCode Texto que se mostrará en la alerta.
     * @param errorTitle Título que se mostrará en la alerta.
     * @param errorMsg Mensaje que se mostrará en la alerta.
     */
    override fun showPlaybackError(errorCode: String, errorTitle: String, errorMsg: String) {
        // Dismisses the controls first, then shows the error in the episodes frame on the back
        // stack; while it is visible onKeyDown stops handling direction and back keys.
        dismissPlayerOverlay()
        val fragment = SerieFragment(errorCode, errorTitle, errorMsg, this)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(binding.episodesFrame.id, fragment, null)
        transaction.addToBackStack(fragment.tag)
        transaction.commit()

    }

    /**
     * Reanuda el reproductor.
     */
    override fun onSuspended() {
        // Resumes the player view directly, without going through the view model.
        binding.exoplayerView.play()
    }

    /**
     * Ejecuta la acción de retroceso.
     */
    override fun dismissDialogs() {
        // Routes through onBackPressed, so closing a dialog follows the same rules as the back
        // key.
        onBackPressed()
    }

    /**
     * Agrega el diálogo de reproducción con los callbacks indicados.
     * @param callbacks Callbacks del diálogo.
     */
    override fun showPurchaseOptions(callbacks: ContinueRestartCallbacks) {
        // Added as a tagged dialog without a container and outside the back stack;
        // commitAllowingStateLoss lets it commit even after state is saved, at the risk of losing
        // it on restore.
        val fragmentManager = supportFragmentManager
        val newFragment = ContinueRestartDialogFragment(callbacks)
        val transaction = fragmentManager.beginTransaction()
        transaction.add(newFragment, "playing_dialog")
        transaction.commitAllowingStateLoss()
    }

    /**
     * Regresa a la navegación o devuelve el resultado a la pantalla anterior y cierra la actividad.
     * @param parentNodeId Id del nodo padre.
     */
    override fun showMessage(parentNodeId: String?) {
        // With updateUserExperiences set, the navigation activity is restarted on top and no
        // result is returned; otherwise RESULT_OK carries the group id and reloadHome. Both paths
        // finish the activity.
        if (updateUserExperiences) {
            val launchIntent = Intent(this, NavigationActivity::class.java)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(launchIntent)
            finish()
        } else {
            val returnIntent = Intent()
            returnIntent.putExtra("extra_group_id", parentNodeId)
            returnIntent.putExtra("extra_reload_home", reloadHome)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * Muestra el diálogo de PIN de control parental.
     * @param key Clave del contenido.
     * @param listener Receptor del resultado del PIN.
     */
    override fun onMediaLoaded(key: String, listener: PelnoDexListener) {
        // The "control_pin" tag is what onBackPressed checks to finish the activity while the PIN
        // dialog exists.
        pelnoDexDialog = PelnoDexDialogFragment(this, key, 3, PinType.CONTROL_PARENTAL, listener)
        pelnoDexDialog?.show(supportFragmentManager, "control_pin")
    }

    /**
     * Muestra el fragmento de lenguaje con los datos de la media.
     * @param playerMedia DTO con los datos de la media.
     */
    override fun onPlayerMediaReady(playerMedia: PlayerMedia?) {
        // The overlay is dismissed before the null check, so a null media still hides the controls
        // but adds no fragment.
        dismissPlayerOverlay()
        val languageDetail = LanguageDetailFragment(
            detail = playerMedia ?: return,
            onBack = ::onRestartTimerContinuePlayback,
        )

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(binding.languageFrame.id, languageDetail, null)
        transaction.addToBackStack(languageDetail.tag)
        transaction.commit()
    }

    /**
     * Pausa o reanuda el estado del reproductor desde el exterior.
     * @param isPaused Indica si la reproducción queda en pausa.
     * @param restartTimer Indica si se reinicia el temporizador al reanudar.
     */
    override fun onStateChanged(isPaused: Boolean, restartTimer: Boolean) {
        // Pausing stops tracking, progress updates and the controls auto-hide, and pauses the
        // player only if the user had paused. Resuming may restart the full-session timer and,
        // with DRM, unmutes and repeats the same cleanup. isPlaying always ends up as the inverse
        // of isPaused.
        playerViewModel.isExternallyPaused = isPaused
        if (isPaused) {
            if (playerViewModel.isTracking) {
                playerViewModel.stopTracking()
            }
            playerViewModel.duckVolume()
            playerViewModel.stopProgressUpdates()
            playerViewModel.controlsHideJob?.cancel()
            playerViewModel.isInteractionLocked.value = false
            if (playerViewModel.isPausedByUser.value == true) {
                playerViewModel.player?.onPause()
            }
        } else {
            if (restartTimer) {
                playerViewModel.startViewingTimer(true)
            }
            if (playerViewModel.drmEnabled) {
                playerViewModel.isMuted.value = false
                playerViewModel.duckVolume()
                playerViewModel.stopProgressUpdates()
                playerViewModel.controlsHideJob?.cancel()
                playerViewModel.isInteractionLocked.value = false
            }
        }
        playerViewModel.isPlaying.value = !isPaused
    }

    /**
     * Muestra el end player con los datos del contenido seleccionado.
     */
    override fun openPlayerWithDetails(
        userToken: String,
        content: Content?,
        group: Group?,
        purchaseButtonInfo: PurchaseButtonInfo?,
        position: Int,
        payway: String,
    ) {
        // The end player fragment shares this activity's view model and reports back through this
        // PlayerHost.
        dismissPlayerOverlay()
        val endPlayerFragment = EndPlayerFragment(
            userToken = userToken,
            group = group,
            content = content,
            purchaseButtonInfo = purchaseButtonInfo,
            playerHost = this,
            position = position,
            payway = payway,
            viewModel = playerViewModel,
        )

        // In PiP the frame is hidden; the STARTED branch of onPictureInPictureModeChanged makes it
        // visible again.
        if (isInPictureInPictureMode) binding.endplayerFrame.isVisible = false
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(binding.endplayerFrame.id, endPlayerFragment, null)
        transaction.addToBackStack(endPlayerFragment.tag)
        transaction.commit()
    }

    /**
     * Limpia la pila de fragmentos e inicia la reproducción del contenido indicado.
     */
    override fun startPlayback(
        payway: String?,
        groupId: String,
        lang: String?,
        profileId: String?,
        fromEndPlayer: Boolean,
        hasFreemiumUpdate: Boolean,
    ) {
        // Pops every back stack entry synchronously so no fragment from the old content remains
        // before the change.
        while (supportFragmentManager.backStackEntryCount > 0){
            supportFragmentManager.popBackStackImmediate()
        }
        binding.exoplayerView.pause()
        // profileId is passed as the payway token and lang as the content id; a null payway throws
        // NullPointerException.
        playerViewModel.changeContent(
            groupId = groupId,
            paywayToken = profileId,
            isPreview = false,
            streamType = payway!!,
            contentId = lang,
        )
    }

    /**
     * Cierra el panel de lenguaje si está visible o resuelve el retroceso según el estado del reproductor.
     */
    override fun onBackPressed() {
        // Order: close a visible language panel; else duck if controls are showing; else finish
        // when the PIN dialog exists; else leave through showMessage on an empty back stack
        // outside recordings; else default back handling.
        val controlsFragment = supportFragmentManager.findFragmentById(binding.controlsFrame.id)
        val languageFragment = supportFragmentManager.findFragmentById(binding.languageFrame.id)
        if (languageFragment != null && languageFragment.isVisible) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(languageFragment)
            transaction.commitAllowingStateLoss()
        } else {
            if (controlsFragment != null && playerViewModel.controlsVisible.value == true) {
                playerViewModel.duckVolume()
                return
            }
            if (supportFragmentManager.findFragmentByTag("control_pin") != null) {
                finish()
            } else if (supportFragmentManager.backStackEntryCount == 0 && !isRecord) {
                showMessage(playerViewModel.currentContentId!!)
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Maneja las teclas del control: atiende primero al recordatorio, luego las teclas multimedia
     * y, si no hay paneles visibles, las teclas de dirección y de retroceso.
     * @param keyCode Código de el KeyEvent que se presionó.
     * @param event Objeto KeyEvent que representa la acción del control.
     * @return Booleano que indica si el evento se manejó.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The reminder view takes every key first; when it is visible the key only toggles its
        // focus.
        var retValue = false
        val controlsFragment = supportFragmentManager.findFragmentById(binding.controlsFrame.id)
        val episodesFragment = supportFragmentManager.findFragmentById(binding.episodesFrame.id)
        val languageFragment = supportFragmentManager.findFragmentById(binding.languageFrame.id)
        val errorDialogFragment = supportFragmentManager.findFragmentById(binding.endplayerFrame.id)
        val episodeList = binding.reminderView

        /* Manejaremos los clics de las teclas del Reminder primero */
        if (episodeList.isVisible) {
            binding.reminderView.toggleFocus()
            retValue = true
            return retValue
        }

        // Any key cancels the pending auto-hide; onKeyUp starts a new one.
        playerViewModel.controlsHideJob?.cancel()
        playerViewModel.controlsHideJob = null

        // Media keys are always consumed and bypass the panel checks below.
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                binding.exoplayerView.setDucking(true)
                playerViewModel.togglePlayPause()
                retValue = true
            }

            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                binding.exoplayerView.setDucking(true)
                playerViewModel.seekForward()
                retValue = true
            }

            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                binding.exoplayerView.setDucking(true)
                playerViewModel.seekBackward()
                retValue = true
            }
        }

        val epList = episodesFragment?.isVisible == true
        val langList = languageFragment?.isVisible == true
        val errorDialog = errorDialogFragment?.isVisible == true

        // Direction and back keys act only while no episodes, language or end player panel is
        // visible and the controls fragment exists but is hidden.
        if (!retValue && !epList && !langList && !errorDialog) {
            if (controlsFragment != null && playerViewModel.controlsVisible.value == false) {
                // The range from DPAD_UP to DPAD_CENTER covers up, down, left, right and center;
                // any of them reveals the controls and resets episode tracking and viewing
                // minutes.
                if (keyCode in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_CENTER) {
                    playerViewModel.controlsVisible.value = true
                    playerViewModel.player?.setPlaybackSpeed(0.45f)
                    playerViewModel.episodeTracking = false
                    playerViewModel.viewingMinutes = 0
                    // Position is converted from milliseconds to whole seconds. For example, 95500
                    // ms gives 95, which lies in an intro from 90 until 120, so showControls runs;
                    // at 120 it does not, since until excludes the end.
                    val positionSeconds = (playerViewModel.playbackPosition.value ?: 0) / 1000
                    playerViewModel.currentEpisode.value?.introStartTime?.let { introStart ->
                        playerViewModel.currentEpisode.value?.introFinishTime?.let { introEnd ->
                            if (positionSeconds in introStart until introEnd) {
                                playerViewModel.showControls()
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back with hidden controls stops playback and leaves the player.
                    playerViewModel.stopPlayback()
                    if (isRecord) finish() else showMessage(playerViewModel.currentContentId!!)
                }
            }
        }

        // Keys not handled above fall through to the default handling.
        if (!retValue) retValue = super.onKeyDown(keyCode, event)
        return retValue
    }

    /**
     * Reinicia el ocultamiento automático de los controles cuando no hay paneles visibles.
     * @param keyCode Código de el KeyEvent que se presionó.
     * @param event Objeto KeyEvent que representa la acción del control.
     * @return Booleano que indica si el evento se manejó.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val episodesFragment = supportFragmentManager.findFragmentById(binding.episodesFrame.id)
        val languageFragment = supportFragmentManager.findFragmentById(binding.languageFrame.id)
        val playbackFragment = supportFragmentManager.findFragmentById(binding.endplayerFrame.id)
        val epList = episodesFragment?.isVisible == true
        val langList = languageFragment?.isVisible == true
        val errorDialog = playbackFragment?.isVisible == true

        // With no panel visible, any key except back restarts the controls auto-hide; both paths
        // return the default result.
        if (!epList && !langList && !errorDialog) {
            if (keyCode != KeyEvent.KEYCODE_BACK) playerViewModel.startControlsAutoHide()
            return super.onKeyUp(keyCode, event)
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Función para recibir una nueva reproducción.
     * @param intent Objeto de tipo intent usado para comparar el ID del nuevo contenido contra el que
     * actualmente se está reproduciendo; si es distinto se inicia la nueva reproducción.
     */
    override fun onNewIntent(intent: Intent) {
        val language = intent?.getParcelableExtra<LanguageOption>("language")
        val nodeId = intent?.getStringExtra("group_id") ?: ""
        val payways = intent?.getStringExtra("payway_token") ?: ""

        // A null language or encodes containing "dashwv_ma" selects "dashwv_ma", otherwise
        // "dashwv"; a non-null language with null encodes throws. For example, encodes ["dashwv"]
        // gives "dashwv" and passes the language's contentId, while ["dashwv_ma"] passes a null
        // content id.
        val drmMediaFormat = if (language == null || language.encodes!!.contains("dashwv_ma")) {
            "dashwv_ma"
        } else {
            "dashwv"
        }
        val contentId = if (drmMediaFormat == "dashwv" && language != null) {
            language.contentId
        } else {
            null
        }

        val hasFreemiumUpdate = intent?.getBooleanExtra("param_has_freemium_button", false) ?: false

        // A null current content id makes the !! throw, which is caught and treated as a different
        // group.
        sameGroup = try {
            nodeId == playerViewModel.currentContentId!!
        } catch (e: Exception) {
            false
        }

        // Only a different group restarts playback; the same group keeps playing and only the
        // default handling runs.
        if (!sameGroup) {
            binding.exoplayerView.pause()
            startPlayback(
                payway = drmMediaFormat,
                groupId = nodeId,
                lang = contentId,
                profileId = payways,
                fromEndPlayer = true,
                hasFreemiumUpdate = hasFreemiumUpdate,
            )
        }
        super.onNewIntent(intent)
    }

    /**
     * Función que regresa el contexto de la vista
     * @return Context Contexto de la vista
     */
    override val context: Context
        get() = this@VODPlayerActivity

    /**
     * Ejecuta la lógica cuando el estado de pantalla cambia entre modos.
     * @param isInPictureInPictureMode Define si se ingresó al modo PiP.
     * @param newConfig Nueva configuración de la actividad.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        // Entering PiP unlocks interaction, stops the viewing timer, pauses time counting, shows
        // the locked overlay and resumes playback in the view model scope.
        if (isInPictureInPictureMode) {
            playerViewModel.isInteractionLocked.value = false
            playerViewModel.cancelViewingTimer()
            playerViewModel.timeCountingPaused = true
            playerViewModel.isPlaybackLocked.value = true
            playerViewModel.viewModelScope.launch {
                playerViewModel.togglePlayback(true)
            }
        } else {
            // Leaving PiP while only CREATED means the window was closed, so the player exits with
            // the group id stored by the PiP manager.
            when (lifecycle.currentState) {
                // La actividad quedó detenida al salir del PiP
                Lifecycle.State.CREATED -> {
                    val currentId = pipController.pipState.groupId
                    playerViewModel.resetState()
                    showMessage(currentId)
                }

                // La actividad volvió a primer plano desde el PiP
                Lifecycle.State.STARTED -> {
                    // Returning to the foreground clears the PiP state and receiver, restarts the
                    // timer flow and shows the end player frame hidden on entry.
                    pipController.updatePipState(groupId = "", isUpdate = false)
                    pipController.clearReceiver()
                    this.onRestartTimerContinuePlayback()
                    playerViewModel.timeCountingPaused = false
                    binding.endplayerFrame.isVisible = true
                }

                else -> Unit
            }
        }
    }

    /**
     * Función requerida para activity lifecycle.
     */
    public override fun onStart() {
        super.onStart()
        // Reports the start to the app state monitor used by the tracing agent.
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    /**
     * Función requerida para activity lifecycle.
     */
    override fun onStop() {
        // The monitor is told first, then playback is paused and wasStopped marks it for onResume.
        ApplicationStateMonitor.getInstance().activityStopped()
        super.onStop()
        wasStopped = true
        playerViewModel.togglePlayback(false)
    }

    /**
     * Función que reanuda la actividad.
     */
    public override fun onResume() {
        super.onResume()
        // Resumes playback only if onStop paused it, so a pause without a stop leaves the player
        // as it was.
        if (wasStopped) {
            wasStopped = false
            playerViewModel.togglePlayback(true)
        }
    }

    /**
     * Al salir de la app entra en modo PiP si es posible; si no, detiene la reproducción y cierra el reproductor.
     */
    override fun onUserLeaveHint() {
        // Nothing happens when the player is externally paused or PiP is unsupported. On Android O
        // and later, with no continue or PIN dialog visible and playback running, the activity
        // enters PiP and stays; otherwise the state is reset, the player paused and the activity
        // exits.
        if (!playerViewModel.isExternallyPaused && pipController.pipSupported) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (continuePlaybackDialog?.isVisible != true && pelnoDexDialog?.isVisible != true) {
                    if (playerViewModel.isPlaying.value == true && pipController.pipSupported) {
                        prepareForPip()

                        pipController.enterPip(
                            isPlay = binding.exoplayerView.isReady(),
                            groupId = playerViewModel.currentContentId!!,
                        )
                        return
                    }
                }
            }
            playerViewModel.timeCountingPaused = false
            playerViewModel.resetState()
            binding.exoplayerView.onPause()
            showMessage(playerViewModel.currentContentId!!)
            return
        }
    }

    /**
     * Detiene el seguimiento y las actualizaciones del reproductor antes de entrar en PiP.
     */
    fun prepareForPip() {
        // Stops tracking and progress updates and hides the controls so they do not run or show
        // inside the PiP window.
        playerViewModel.stopTracking()
        playerViewModel.stopProgressUpdates()
        dismissPlayerOverlay()
    }

    /**
     * Cancela el temporizador de visualización y reanuda el flujo de reproducción del playerViewModel.
     */
    fun onRestartTimerContinuePlayback() {
        // Used as the continue dialog's dismiss action, the language panel's back action and on
        // return from PiP.
        playerViewModel.cancelViewingTimer()
        playerViewModel.onEpisodeEnded()
    }

    /**
     * Holds the exit routine used by the continue-playback dialog's result callback.
     */
    companion object {

        /**
         * Función que reinicia el estado del playerViewModel o termina la activity según el origen.
         * @param activity VODPlayerActivity que se cerrará o cuyo estado se reiniciará
         */
        fun exitPlayer(activity: VODPlayerActivity) {
            // Recordings simply finish; other content leaves through showMessage with the current
            // content id, which throws if that id is null.
            if (activity.isRecord) {
                activity.finish()
            } else {
                activity.showMessage(activity.playerViewModel.currentContentId!!)
            }
        }
    }
}

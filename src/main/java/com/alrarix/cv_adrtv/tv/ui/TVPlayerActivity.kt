package com.alrarix.cv_adrtv.tv.ui

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.channeloptions.ChannelOptionsDialogFragment
import app.channeloptions.MoreOptionsMenuFragment
import app.channeloptions.OptionsListener
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.content.ChannelData
import app.content.Event
import app.epg.channel.MiniEpgController
import app.media.LanguageTrack
import app.media.TrackType
import app.player.TvControlsFragment
import app.playback2.ContinuePlaybackDialog
import app.session2.PipManager
import app.ui.notification.OptionNotificationDialog
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.reminder.ReminderView
import com.alrarix.cv_adrtv.tv.ui.components.epg.ProgramGuideFragment
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import tv.player.callbacks.MiniEpgUpdater
import tv.player.callbacks.NavigateToHome
import tv.player.callbacks.PlayerActionListener
import tv.player.callbacks.PlayerStateRefresher
import tv.player.callbacks.SetMediaMetadata
import tv.player.callbacks.ShowContinuePlaybackDialog
import tv.player.callbacks.ShowMoreOptionsRef
import tv.player.callbacks.TvFragment
import tvplayer.EPGViewModel
import tvplayer.TvPlayerViewModel

@Instrumented
/**
 * Live TV player. Opened with extra_channel_group and extra_payway_lineal_channel (optionally
 * extra_show_options_channel and extra_event_channel); these extras go to TvPlayerViewModel, which
 * requests the lineup and the media of the channel. extra_future_event (from search) opens the
 * options of that event once the channel is up.
 * TvFragment plays, TvControlsFragment shows the controls, the mini EPG and the full program guide
 * are overlays of this activity.
 */
class TVPlayerActivity : FragmentActivity(), PlayerActionListener, TraceFieldInterface {

    lateinit var binding: TvPlayerBinding
    lateinit var tvViewModel: TvPlayerViewModel
    lateinit var epgViewModel: EPGViewModel

    /**
     * Created on the first showMiniEpg, once the current program of the channel is known.
     */
    var miniEPG: MiniEpgController? = null
    var fullEpgFragment: ProgramGuideFragment? = null
    var channelOptionsDialog: MoreOptionsMenuFragment? = null
    var optionNotification: OptionNotificationDialog? = null
    private var programOptionsDialog: ChannelOptionsDialogFragment? = null

    /**
     * The continue playback dialog, set by ShowContinuePlaybackDialog before it is shown.
     */
    var _infoFragment: ContinuePlaybackDialog? = null
    val infoFragment: ContinuePlaybackDialog?
        get() = _infoFragment

    /**
     * True while a dialog that must not be covered (such as the PIN) is open: no mini EPG then.
     */
    var isOverlayBlocked = false

    /**
     * Set when the guide data changed, so the next inactivity check skips the mini EPG once.
     */
    var epgDataChanged = false
    var openedFromNavigation = false
    private var futureEvent: Event? = null

    /**
     * All player activities share one PipManager; the first one creates it.
     */
    val pipModeHelper: PipManager = PipManager.instance ?: PipManager().also {
        PipManager.instance = it
    }
    val translations: ApaConfiguration = SessionRepository.getInstance().sdk

    override fun _nr_setTrace(trace: Trace?) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        TraceMachine.startTracing("TVPlayerActivity")
        TraceMachine.enterMethod(null, "TVPlayerActivity#onCreate", null)
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.tv_player_activity, null, false)

        // Finds a required view of the layout; a missing one fails with its resource name.
        fun <T : View> requireChild(id: Int): T {
            return rootView.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }

        binding = TvPlayerBinding(
            rootView as ConstraintLayout,
            requireChild<FrameLayout>(R.id.tv_player_frame),
            requireChild<FrameLayout>(R.id.controls_frame),
            requireChild<ComposeView>(R.id.mini_epg_view),
            requireChild<FrameLayout>(R.id.epg_frame),
            requireChild<ReminderView>(R.id.reminder_view),
        )
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        futureEvent = intent.getParcelableExtra("extra_future_event")

        // The view model reads the channel extras when it is created. TvFragment and
        // TvControlsFragment take this same instance from the activity's store.
        val extras = intent.extras
        val listener: PlayerActionListener = this
        tvViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                TvPlayerViewModel(extras, listener, this@TVPlayerActivity) as T
        })[TvPlayerViewModel::class.java]
        // A view model kept over a recreation reports to this activity, not to the one it was made for.
        tvViewModel.controlsView = listener
        tvViewModel.context = this
        epgViewModel = ViewModelProvider(this)[EPGViewModel::class.java]

        tvViewModel.currentProgramData.observe(this) { MiniEpgUpdater(this).invoke(it) }
        tvViewModel.selectedItemData.observe(this) { PlayerStateRefresher(this).invoke(it) }
        // loadChannelSource posts null when the live node is not in the navigation.
        tvViewModel.mediaSourceData.observe(this) { node -> node?.let { NavigateToHome(this).invoke(it) } }
        tvViewModel.mediaMetadataData.observe(this) { SetMediaMetadata(this).invoke(it) }
        tvViewModel.isPaused.observe(this) { ShowContinuePlaybackDialog(this).invoke(it) }
        tvViewModel.isControlsVisible.observe(this) {
            if (it) {
                showPlayerControls()
                // Shown once, on the first time the channel is up.
                futureEvent?.let { event ->
                    futureEvent = null
                    showProgramOptions(event)
                }
            }
        }

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.tvPlayerFrame.id, TvFragment())
                .commit()
        }
        TraceMachine.exitMethod()
    }

    // PlayerActionListener: the calls TvPlayerViewModel makes on its host.

    override fun setControlsVisible(controls_visible: Boolean) {
        binding.controlsFrame.visibility = if (controls_visible) View.VISIBLE else View.GONE
    }

    override fun onPlayerClosed() {
        finish()
    }

    override fun onChannelSelected(channel: Event, continue_watching: Boolean) {
        showPlayerControls()
    }

    override fun onFullscreenToggled() {
        // Playback of the new channel started: overlays of the previous one are closed.
        miniEPG?.setVisible(false)
    }

    override fun onPlaybackStarted() {
        restartTimerContinuePlayback()
    }

    override fun onMoreOptions() {
        // A channel change is under way: option dialogs of the previous channel are closed.
        channelOptionsDialog?.dismiss()
        channelOptionsDialog = null
    }

    override fun onRetry() {
        tvViewModel.syncPlaybackPosition()
    }

    override fun onBackPressed2() {
        finish()
    }

    override fun onReminderShown() {
        tvViewModel.cancelPlaybackCounter()
    }

    fun showPlayerControls() {
        binding.controlsFrame.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(binding.controlsFrame.id, TvControlsFragment { restartTimerContinuePlayback() })
            .commit()
        tvViewModel.startAutoHide()
    }

    fun showMiniEpg() {
        val program = tvViewModel.currentProgram ?: return
        if (miniEPG == null) {
            miniEPG = MiniEpgController(
                this,
                program,
                binding.miniEpgView,
                epgViewModel,
                ShowMoreOptionsRef(this),
                { restartTimerContinuePlayback() }
            )
        }
        miniEPG!!.setChannel(program)
        miniEPG!!.setVisible(true)
        miniEPG!!.restartAutoHide()
    }

    fun showFullEpg() {
        miniEPG?.cancelAutoHide()
        miniEPG?.setVisible(false)
        val fragment = ProgramGuideFragment(epgViewModel, tvViewModel.currentItem) { restartTimerContinuePlayback() }
        fullEpgFragment = fragment
        binding.epgFrame.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(binding.epgFrame.id, fragment)
            .commit()
    }

    fun closeFullEpg() {
        val fragment = fullEpgFragment ?: return
        fullEpgFragment = null
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        binding.epgFrame.visibility = View.GONE
    }

    /**
     * Options of the event the player was opened for (extra_show_options_channel).
     */
    fun showChannelEventOptions(event: Event) {
        showProgramOptions(event)
    }

    fun showOptionsChannel(event: Event, fromGuide: Boolean) {
        if (fromGuide) closeFullEpg()
        showProgramOptions(event)
    }

    fun showProgramOptions(program: Event) {
        showProgramOptions(program, false)
    }

    /**
     * Opens the options (favourite, block, record, reminder, languages) of an event of the current
     * channel. The panel has no restart entry of its own, so restart (from the mini EPG) changes
     * nothing here.
     */
    fun showProgramOptions(program: Event, restart: Boolean) {
        val dialog = ChannelOptionsDialogFragment(
            program,
            programOptionsListener,
            true,
            { shouldResume -> if (shouldResume) restartTimerContinuePlayback() },
            tvViewModel.selectedChannel?.isPlayable == true,
            tvViewModel.selectedChannel?.paywayToken,
            tvViewModel.currentTracks,
            null,
            tvViewModel.showRecordingOptions,
            tvViewModel.showLanguageOptions
        ) { programOptionsDialog = null }
        programOptionsDialog = dialog
        dialog.show(supportFragmentManager, "channel_options")
    }

    private val programOptionsListener = object : OptionsListener {
        override fun setFavoriteEnabled(enabled: Boolean) {}
        override fun onDismiss() {
            programOptionsDialog = null
        }
        override fun onBack() {
            programOptionsDialog?.dismiss()
        }
        override fun onTextChange(text: String) {}
        override fun onToggleChange(enabled: Boolean, type: Event.EventStatus?) {}
        override fun onSave(record: Boolean, reminder: Boolean, favorite: Boolean, type: Event.EventStatus) {}
        override fun onLanguageSelected(selected: Boolean, language: String) {}
        override fun setRecordEnabled(enabled: Boolean) {}
        override fun onLanguageChange(type: TrackType, language: LanguageTrack) {
            tvViewModel.selectTrack(type, language)
        }
    }

    /**
     * Tunes the live event of a channel; a channel that is not purchased goes to the purchase
     * path in TvPlayerViewModel.switchChannel.
     */
    fun tuneToChannel(channel: ChannelData) {
        miniEPG?.cancelAutoHide()
        miniEPG?.setVisible(false)
        tvViewModel.switchChannelGroup(channel.groupId.toString(), null)
    }

    /**
     * eventId -1 tunes the channel live; another id plays that (catch-up) event of the channel.
     */
    fun handleChannelSelection(channel: ChannelData, eventId: Int) {
        closeFullEpg()
        miniEPG?.cancelAutoHide()
        miniEPG?.setVisible(false)
        if (eventId == -1) {
            tvViewModel.switchChannelGroup(channel.groupId.toString(), null)
            return
        }
        val position = tvViewModel.findChannelIndex(channel.groupId.toString())
        if (position < 0) return
        // switchChannel plays the event of currentProgram whose id is selectedChannelNumber.
        tvViewModel.currentProgram = channel
        tvViewModel.selectedChannelNumber = eventId
        tvViewModel.switchChannel(position, null, true)
    }

    /**
     * A future event: on its own channel its options open (reminder); another channel is tuned.
     */
    fun switchChannelOrWarn(channel: ChannelData, event: Event, fromGuide: Boolean) {
        if (fromGuide) closeFullEpg()
        if (getCurrentChannelId() == channel.groupId.toString()) {
            showProgramOptions(event)
        } else {
            tuneToChannel(channel)
        }
    }

    /**
     * A past event that cannot be replayed: the channel is tuned live.
     */
    fun switchChannelOrWarnPast(channel: ChannelData, fromGuide: Boolean) {
        if (fromGuide) closeFullEpg()
        tuneToChannel(channel)
    }

    fun getCurrentChannelId(): String {
        return tvViewModel.selectedGroup?.groupId.toString()
    }

    fun showOptionNotification(title: String, message: String) {
        optionNotification = OptionNotificationDialog(title, message, null, null, null, { optionNotification = null }, true)
        optionNotification!!.show(supportFragmentManager, "option_notification")
    }

    /**
     * Stops the playback counter and closes the overlays before entering picture-in-picture.
     */
    fun prepareForPip() {
        tvViewModel.cancelPlaybackCounter()
        miniEPG?.cancelAutoHide()
        miniEPG?.setVisible(false)
        closeFullEpg()
    }

    /**
     * Restarts the inactivity counter after the user acted (continue playback, reminder, options).
     */
    fun restartTimerContinuePlayback() {
        tvViewModel.startPlaybackCounter(false)
    }

    fun hideInfo() {
        _infoFragment?.dismiss()
        _infoFragment = null
    }

    fun restartTimerIfFromPlayer(instance: ContinuePlaybackDialog) {
        if (instance == _infoFragment) {
            restartTimerContinuePlayback()
        }
    }

    fun resumePlayback() {
        hideInfo()
        tvViewModel.togglePlayPause()
        restartTimerContinuePlayback()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (fullEpgFragment == null && miniEPG?.isListVisible != true) {
            when (keyCode) {
                KeyEvent.KEYCODE_CHANNEL_UP -> {
                    tvViewModel.switchToAdjacentChannel(true)
                    return true
                }
                KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    tvViewModel.switchToAdjacentChannel(false)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    showMiniEpg()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onUserLeaveHint() {
        if (pipModeHelper.pipSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && _infoFragment?.isVisible != true) {
            prepareForPip()
            pipModeHelper.enterPip(true, getCurrentChannelId())
        }
    }

    override fun onDestroy() {
        miniEPG?.cancelAutoHide()
        tvViewModel.cancelPlaybackCounter()
        super.onDestroy()
    }
}

/**
 * The views of R.layout.tv_player_activity, found once by TVPlayerActivity.
 */
class TvPlayerBinding(
    val root: ConstraintLayout,
    val tvPlayerFrame: FrameLayout,
    val controlsFrame: FrameLayout,
    val miniEpgView: ComposeView,
    val epgFrame: FrameLayout,
    val reminderView: ReminderView,
)

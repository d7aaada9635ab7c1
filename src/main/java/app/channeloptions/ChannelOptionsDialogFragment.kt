/*
 * Shows a full-width dialog of Compose options for one channel event: favorite, reminder, single
 * and series recording, language and channel lock. The Compose view reports each user action to
 * `internalListener`. For a server action it shows the loading dialog, calls a `viewModel`
 * operation and, on success, one `finishLoadingWith*` helper ends the flow. That helper removes
 * the "loading" fragment, dismisses, prepares the TV player for PiP when `isTv`, and forwards the
 * result to the outer `listener`. `viewModel` is built from the constructor arguments, and
 * `onCreateDialog` later gives it the context and the initial submenu and settings state.
 */
package app.channeloptions

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import app.content.Event
import app.ralvonor.PelnoDexDialogFragment
import app.media.LanguageTrack
import app.media.TrackType
import app.media.Tracks
import app.parental.PinType
import app.ui.dialog.LoadingDialog
import com.alrarix.cv_adrtv.reminder.TVReminderManager

/**
 * `initialLocked` opens the dialog with the submenu already showing, and `initialSkipped` opens it
 * with settings showing. When `isTv` is true, the host context must be a `TVPlayerActivity`,
 * because every finishing path casts to it.
 */
class ChannelOptionsDialogFragment(
    private var content: Event,
    var listener: OptionsListener,
    val isTv: Boolean,
    val onDismiss: ((shouldResume: Boolean) -> Unit)?,
    isPrimary: Boolean,
    private val paywayToken: String?,
    private val subtitleOptions: Tracks,
    defaultLanguage: String?,
    private val initialLocked: Boolean,
    private val initialSkipped: Boolean,
    val onClose: () -> Unit
) : DialogFragment() {

    /**
     * Built in the field initializer from constructor values, so it already exists when
     * `onCreateDialog` assigns its context and open flags.
     */
    val viewModel = ChannelOptionsViewModel(
        content, isPrimary, subtitleOptions, defaultLanguage
    )

    /**
     * Returning true consumes BACK, so inside the two player activities the dialog never cancels
     * itself on that key. Any other key, or any other host, falls through to normal dialog
     * handling.
     */
    private val keyListener = DialogInterface.OnKeyListener { _, keyCode, _ ->
        (context is TVPlayerActivity || context is VODPlayerActivity) && keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Posterurl and channel name joined by one space; `lockChannel` passes this as the `pin`
     * argument of `onPinVerified`.
     */
    fun getChannelInfo(): String {
        return content.posterUrl + " " + content.channelName
    }

    /**
     * Unlike the `finishLoadingWith*` helpers, this calls the outer listener before `dismiss()`.
     * The loading fragment is removed by tag first, so a missing "loading" fragment is simply
     * skipped.
     */
    fun onPinVerified(
        isLocked: Boolean,
        pin: String
    ) {
        val fragmentManager = parentFragmentManager
        fragmentManager.findFragmentByTag("loading")?.let {
            fragmentManager.beginTransaction().remove(it as LoadingDialog).commit()
        }
        if (isTv) (context as TVPlayerActivity).prepareForPip()
        listener.onLanguageSelected(isLocked, pin)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(requireActivity())
        val dialog = Dialog(requireActivity(), R.style.NoBackgroundDialogTheme)
        // The whole Compose content is built here
        val view = onCreateView(layoutInflater, null, savedInstanceState)
        if (context is TVPlayerActivity || context is VODPlayerActivity) {
            dialog.setCancelable(true)
            dialog.setOnKeyListener(keyListener)
        } else {
            dialog.setCancelable(true)
        }
        dialog.setContentView(view)
        // The context is assigned only when the fragment has one, after the view has been created
        // but before the dialog is returned.
        context?.let { viewModel.context = it }
        viewModel.isSubmenuOpen.value = initialLocked
        viewModel.isSettingsOpen.value = initialSkipped
        return dialog
    }

    /**
     * Passed into `ChannelOptionsView`, so every menu action arrives here before anything reaches
     * the outer `listener`.
     */
    private val internalListener = object : OptionsListener {
        override fun onBack() {
            // Order matters: settings close first, then the submenu, and only with both closed
            // does BACK leave, calling `onDismiss(true)` so playback resumes.
            when {
                viewModel.isSettingsOpen.value -> viewModel.toggleSettings()
                viewModel.isSubmenuOpen.value -> viewModel.toggleSubmenu()
                else -> {
                    onDismiss?.invoke(true)
                    dismiss()
                }
            }
        }

        override fun onLanguageChange(type: TrackType, language: LanguageTrack) {
            // Skipped only when both the selected id and the default label already equal the
            // chosen language id. In every other case the choice is saved and forwarded.
            if ((subtitleOptions.selectedLanguageId.orEmpty()) != language.languageId || (subtitleOptions.defaultLabel.orEmpty()) != language.languageId) {
                viewModel.saveLanguage(language.languageId, type)
                listener.onLanguageChange(type, language)
            }
        }

        override fun onDismiss() = TODO("Not yet implemented")
        override fun onTextChange(error: String) = Unit

        override fun setRecordEnabled(enabled: Boolean) {
            // The loading dialog stays up until a success or error callback, or
            // `hideLoadingShownJustNow`, removes it.
            LoadingDialog.showLoading(parentFragmentManager)
            if (enabled) {
                viewModel.createReminder(event = content, onSuccess = {
                    finishLoadingWithMode(enabled)
                }, onError = {
                    LoadingDialog.hideLoading(parentFragmentManager)
                })
            } else {
                // The reminder is matched on the event id as a string. A missing list, no match or
                // an empty reminder id makes the chain null, so the elvis branch only hides the
                // loading dialog and sends no request.
                TVReminderManager.getInstance().getCurrentReminders()?.firstOrNull { it.eventId == content.eventId.toString() }?.reminderId?.takeIf { it.isNotEmpty() }?.also { reminderId ->
                    viewModel.deleteReminder(reminderId = reminderId, onSuccess = {
                        finishLoadingWithMode(enabled)
                    }, onError = {
                        LoadingDialog.hideLoading(parentFragmentManager)
                    })
                } ?: hideLoadingShownJustNow()
            }
        }

        override fun setFavoriteEnabled(enabled: Boolean) {
            LoadingDialog.showLoading(parentFragmentManager)
            if (enabled) {
                viewModel.addFavorite(successCallback = {
                    finishLoadingWithState(enabled)
                }, errorCallback = { LoadingDialog.hideLoading(parentFragmentManager) })
            } else {
                viewModel.deleteFavorite(successCallback = {
                    finishLoadingWithState(enabled)
                }, errorCallback = { LoadingDialog.hideLoading(parentFragmentManager) })
            }
        }

        // Toggles recording of the whole series. Adding needs a non-null `paywayToken`. Removing
        // sends the delete URL of the series whose action name equals `currentSerieName`, or an
        // empty string when none matches, with `aUserDvr` 1 and no center.
        override fun onToggleChange(isRecording: Boolean, eventType: Event.EventStatus?) {
            LoadingDialog.showLoading(parentFragmentManager)
            if (isRecording) {
                viewModel.addRecordSerie(
                    token = paywayToken!!,
                    successCallback = { finishLoadingWithEvent(isRecording, eventType) },
                    errorCallback = { errorEvent -> finishLoadingWithError(errorEvent) }
                )
            } else {
                viewModel.deleteRecordSerie(
                    urlDelete = RecordingAlerts.instance!!.series.firstOrNull { it.action.name == RecordingAlerts.instance!!.currentSerieName }?.action?.delete.orEmpty(),
                    aUserDvr = 1,
                    aCenter = "",
                    success = { finishLoadingWithEvent(isRecording, eventType) },
                    failure = { errorEvent -> finishLoadingWithError(errorEvent) }
                )
            }
        }

        override fun onSave(
            isRecording: Boolean,
            loadFront: Boolean,
            isSerie: Boolean,
            eventType: Event.EventStatus
        ) {
            LoadingDialog.showLoading(parentFragmentManager)
            if (isRecording) {
                // Without a non-empty token no request is sent and the loading dialog is hidden
                // again.
                paywayToken?.takeIf { it.isNotEmpty() }?.also { token ->
                    // Offset in seconds from the event start, only for single live recordings
                    val offsetTime = if (loadFront || isSerie) {
                        null
                    } else {
                        ((Math.abs((System.currentTimeMillis() - content.beginMillis)) / 1_000).toInt())
                    }
                    viewModel.addRecordEvent(
                        paywayToken = token,
                        offsetTime = offsetTime,
                        successCallback = { finishLoadingWithPlayback(isRecording, loadFront, isSerie, eventType) },
                        errorCallback = { errorMessage -> finishLoadingWithError(errorMessage) }
                    )
                } ?: hideLoadingShownJustNow()
            } else {
                // A matched series with a non-empty `channelName` deletes one episode through that
                // value and returns. Otherwise the whole series is removed with `aUserDvr` 0 and
                // the current event id as center.
                if (isSerie && RecordingAlerts.instance!!.seriesMatched) {
                    RecordingAlerts.instance!!.channelName.takeIf { !it.isNullOrEmpty() }?.let { channelName ->
                        viewModel.deleteEpisodeUrl(
                            url = channelName,
                            successCallback = { finishLoadingWithPlayback(isRecording, loadFront, isSerie, eventType) },
                            errorCallback = { error -> finishLoadingWithError(error) }
                        )
                        // Returns from `onSave` so the series deletion below is not also sent.
                        return
                    }
                    viewModel.deleteRecordSerie(
                        urlDelete = RecordingAlerts.instance!!.series.firstOrNull { it.action.name == RecordingAlerts.instance!!.currentSerieName }?.action?.delete.orEmpty(),
                        aUserDvr = 0,
                        aCenter = RecordingAlerts.instance!!.currentEventId,
                        success = { finishLoadingWithEvent(isRecording, eventType) },
                        failure = { errorEvent -> finishLoadingWithError(errorEvent) }
                    )
                } else {
                    viewModel.deleteRecordEvent(
                        recordId = RecordingAlerts.instance!!.currentEventId,
                        successCallback = { finishLoadingWithPlayback(isRecording, loadFront, isSerie, eventType) },
                        errorCallback = { errorEvent -> finishLoadingWithError(errorEvent) }
                    )
                }
            }
        }

        override fun onLanguageSelected(isLocked: Boolean, channelInfo: String) {
            // An already locked request locks at once. Otherwise a PIN dialog with type 3 and
            // `LOCK_CHANNEL` is shown on the `TVPlayerActivity` fragment manager, and its result
            // comes back to this fragment through `OptionsActionHandler`.
            if (isLocked) {
                lockChannel()
            } else {
                PelnoDexDialogFragment(
                    context = requireActivity(),
                    pinType = 3,
                    pinContext = PinType.LOCK_CHANNEL,
                    callbacks = OptionsActionHandler(this@ChannelOptionsDialogFragment),
                    restartTimerContinuePlayback = { onDismiss?.invoke(true) }
                ).show((requireActivity() as TVPlayerActivity).supportFragmentManager, "control_pin")
            }
        }
    }

    /**
     * Both success and "no channel" end in `onPinVerified(true, …)`. An error only dismisses, so
     * the outer listener hears nothing.
     */
    private fun lockChannel() {
        viewModel.lockChannel(
            onSuccess = { onPinVerified(true, getChannelInfo()) },
            onError = { dismiss() },
            onNoChannel = { onPinVerified(true, getChannelInfo()) }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireActivity())
        // Every flag below is recomputed each time this content composes and is handed to the view
        // as one `OptionsVisibility`.
        composeView.setContent {
            val isPlaying = content
            val listener = internalListener
            val subscriptionViewModel = viewModel
            // Recording options need a primary account, a known device and a recording-capable
            // channel.
            val hasSubscription = subscriptionViewModel.isPrimary &&
                    subscriptionViewModel.device != null &&
                    subscriptionViewModel.isRecordingChannel()
            // A positive begin time means the event's own status applies. Otherwise begin
            // and end are parsed from text, and a null or unparsable value becomes 0 ms rather
            // than failing composition.
            val eventStatus = if (subscriptionViewModel.channelInfo.beginMillis > 0L) {
                subscriptionViewModel.channelInfo.status
            } else {
                // Begin and end come as JSON numbers in seconds
                val startMillis = try {
                    (GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                        .fromJson<Long?>(subscriptionViewModel.channelInfo.programBeginSeconds.toString(), object : TypeToken<Long>() {}.type) ?: 0L) * 1_000
                } catch (e: Exception) {
                    0L
                }
                val endMillis = try {
                    (GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                        .fromJson<Long?>(subscriptionViewModel.channelInfo.programEndSeconds.toString(), object : TypeToken<Long>() {}.type) ?: 0L) * 1_000
                } catch (e: Exception) {
                    0L
                }
                // The status is derived from the parsed window, so a 0 begin or end still yields a
                // status instead of an error.
                subscriptionViewModel.channelInfo.statusFor(startMillis, endMillis)
            }
            // A single recording is offered only for a recordable event that has not started yet.
            val showRecord = subscriptionViewModel.device != null &&
                    subscriptionViewModel.channelInfo.isRecordable &&
                    eventStatus == Event.EventStatus.FUTURE
            val showLanguageConfig = subscriptionViewModel.device != null
            // Playback means the event's channel (group id) is the one the player is tuned to.
            val isPlayback = subscriptionViewModel.channelInfo.thumbnail == (context as? TVPlayerActivity)?.getCurrentChannelId()
            val hasRecordingSerie = subscriptionViewModel.device != null &&
                    subscriptionViewModel.channelInfo.isRecordable &&
                    subscriptionViewModel.channelInfo.hasSeriesInfo
            // Positional order must match `OptionsVisibility`'s constructor: subscription, record,
            // language, playback, series.
            val visibility = OptionsVisibility(hasSubscription, showRecord, showLanguageConfig, isPlayback, hasRecordingSerie)
            ChannelOptionsView(
                event = isPlaying,
                optionsListener = listener,
                optionsVisibility = visibility,
                vm = subscriptionViewModel,
                restartTimerContinuePlayback = { onDismiss?.invoke(true) }
            )
        }
        return composeView
    }

    /**
     * `super.onStart()` shows the dialog first, so its window exists before it is widened to full
     * screen width.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params
    }

    /**
     * Used on paths where no request is sent, so the loading dialog would otherwise never be
     * removed.
     */
    private fun hideLoadingShownJustNow() {
        // showLoading's commit is still pending, so it is run first or hideLoading finds nothing.
        parentFragmentManager.executePendingTransactions()
        LoadingDialog.hideLoading(parentFragmentManager)
    }

    /**
     * Finishes a favorite change: the loading fragment is removed by tag, the dialog dismissed,
     * and the new state passed on.
     */
    private fun finishLoadingWithState(enabled: Boolean) {
        val fragmentManager = parentFragmentManager
        fragmentManager.findFragmentByTag("loading")?.let {
            fragmentManager.beginTransaction().remove(it as LoadingDialog).commit()
        }
        dismiss()
        if (isTv) (context as TVPlayerActivity).prepareForPip()
        listener.setFavoriteEnabled(enabled)
    }

    /**
     * Finishes a reminder change in the same order as the favorite case, forwarding to
     * `setRecordEnabled`.
     */
    private fun finishLoadingWithMode(isRecording: Boolean) {
        val fragmentManager = parentFragmentManager
        fragmentManager.findFragmentByTag("loading")?.let {
            fragmentManager.beginTransaction().remove(it as LoadingDialog).commit()
        }
        dismiss()
        if (isTv) (context as TVPlayerActivity).prepareForPip()
        listener.setRecordEnabled(isRecording)
    }

    /**
     * Finishes a single or episode recording change and refreshes recordings before the outer
     * `onSave` is called.
     */
    private fun finishLoadingWithPlayback(
        isRecording: Boolean,
        loadFront: Boolean,
        isSerie: Boolean,
        eventType: Event.EventStatus
    ) {
        val fragmentManager = parentFragmentManager
        fragmentManager.findFragmentByTag("loading")?.let {
            fragmentManager.beginTransaction().remove(it as LoadingDialog).commit()
        }
        dismiss()
        if (isTv) (context as TVPlayerActivity).prepareForPip()
        viewModel.loadRecordings()
        listener.onSave(isRecording, loadFront, isSerie, eventType)
    }

    /**
     * Finishes a series recording change, refreshing recordings before forwarding `onToggleChange`
     * with the same arguments.
     */
    private fun finishLoadingWithEvent(isRecording: Boolean, eventType: Event.EventStatus?) {
        val fragmentManager = parentFragmentManager
        fragmentManager.findFragmentByTag("loading")?.let {
            fragmentManager.beginTransaction().remove(it as LoadingDialog).commit()
        }
        dismiss()
        if (isTv) (context as TVPlayerActivity).prepareForPip()
        viewModel.loadRecordings()
        listener.onToggleChange(isRecording, eventType)
    }

    /**
     * Every failed recording request ends here; the message reaches the outer listener through
     * `onTextChange`, which this dialog's own listener ignores.
     */
    private fun finishLoadingWithError(errorMessage: String) {
        val fragmentManager = parentFragmentManager
        fragmentManager.findFragmentByTag("loading")?.let {
            fragmentManager.beginTransaction().remove(it as LoadingDialog).commit()
        }
        dismiss()
        if (isTv) (context as TVPlayerActivity).prepareForPip()
        listener.onTextChange(errorMessage)
    }
}

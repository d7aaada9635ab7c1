/*
 * Draws the TV player's on-screen controls over a dark vertical gradient. It reads playback state
 * from TvPlayerViewModel and gets translated labels and timeshift settings from the session SDK
 * configuration. The layout has four parts from top to bottom: a header with the channel number,
 * logo and event name; a PlayerControls progress strip; a centered row of icon cards that each
 * appear only when their condition holds; and a row of text buttons. Most click handlers first
 * write flags on the view model and then call the TVPlayerActivity that viewModel.controlsView
 * must be, so the flags shape what that screen opens. When the composable first appears, focus is
 * requested on the card row.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channeloptions.RecordingAlerts
import app.config2.SessionRepository
import app.contentlabel.DimensionHelper
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import com.alrarix.clarovideo_atv.R
import tvplayer.TvPlayerViewModel

/**
 * onDismiss defaults to a no-op, so callers may omit it; it is passed to every ActionButton and to
 * every ContentCard except the PIP card.
 */
@Composable
fun TvControls(
    viewModel: TvPlayerViewModel,
    onDismiss: () -> Unit = {}
) {
    // Fetched from the SessionRepository singleton on each composition and used for every
    // translate(key) label and for the timeshift metadata check below.
    val adConfig = SessionRepository.getInstance().sdk
    // These three LiveData values are the only inputs observed as Compose state; the initial
    // values 0, 0 and false apply until each LiveData emits, so the play icon shows first.
    val progress by viewModel.progressData.observeAsState(0)
    val totalDuration by viewModel.durationData.observeAsState(0)
    val isPlaying by viewModel.isPlayingState.observeAsState(false)

    // Read once per composition; the start-over click handler below reads currentChannel
    // again so it acts on the program current at click time.
    val currentEvent = viewModel.currentChannel
    // Despite its name this holds viewModel.selectedGroup, which supplies the header's number and
    // logo.
    val currentChannel = viewModel.selectedGroup
    // Gates the PIP card in the card row.
    val isSameChannel = viewModel.isSameChannel
    // remember keeps one FocusRequester across recompositions, so the LaunchedEffect at the end
    // targets the same requester attached to the card row.
    val focusRequester = remember { FocusRequester() }
    // The cast throws ClassCastException if controlsView is not a TVPlayerActivity; it runs on
    // every composition, before anything is drawn.
    val navigator = viewModel.controlsView as TVPlayerActivity

    // Alpha rises from 0x0D (about 5%) at the top to 0xCC (80%) at the bottom, darkening the area
    // where the controls sit; content is aligned to bottom center inside 56dp side padding.
    Box(
        modifier = Modifier
            .background(
                Brush.verticalGradient(
                    0.008f to Color(0x0D000000),
                    0.339f to Color(0x4D121212),
                    0.584f to Color(0x80121212),
                    1.0f to Color(0xCC000000)
                )
            )
            .padding(horizontal = 56.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column {
            // Live events use the time elapsed since the event started, e.g. elapsedMillis 90000
            // gives 90000; other events use viewModel.currentTime, which may be null and is
            // replaced by 0 when passed to PlayerControls.
            val playbackPosition: Int? = if (currentEvent.isOnAir) {
                currentEvent.elapsedMillis.toInt()
            } else {
                viewModel.currentTime
            }
            // Declared as var so it can stay null when no usable id exists.
            var channelId: Int? = null
            if (currentEvent.isOnAir) {
                // Live events with a timeshift window can start over when the configuration allows it
                val hasTimeshift = viewModel.getPlayLimit() > 0
                // This composable only ever sets isPlaybackActive to true, never back to false.
                if (!adConfig.getMetadata().timeshiftNpvrConfiguration.isNullOrEmpty() && hasTimeshift) {
                    // This flag is later passed to PlayerControls and checked first by the
                    // start-over click handler.
                    viewModel.isPlaybackActive = true
                }
            }
            // channelId stays null unless the event carries a channel id that parses as an Int;
            // without it, recording is not offered.
            val channelIdText = currentEvent.channelId
            if (channelIdText != null) {
                // "12" becomes 12, while a non-numeric value such as "abc" becomes null, which
                // makes canRecord false.
                channelId = channelIdText.toIntOrNull()
            }
            // A null channelId short-circuits to false without calling hasRemainingPlays.
            val canRecord = channelId?.let { viewModel.hasRemainingPlays(it) } ?: false

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // selectedGroup must be non-null here; the !! throws NullPointerException
                // otherwise.
                Text(
                    currentChannel?.number!!,
                    color = colorResource(R.color.text_white),
                    fontSize = DimensionHelper.spToPx(48f, LocalContext.current).sp,
                    fontWeight = FontWeight.Bold
                )
                // The logo is sized in dp from DimensionHelper's 157 by 100 conversion, and
                // FillWidth scales the image to that width.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(currentChannel?.image)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentSize()
                        .width(DimensionHelper.dpToPx(157f, LocalContext.current, true).dp)
                        .height(DimensionHelper.dpToPx(100f, LocalContext.current, true).dp),
                    contentScale = ContentScale.FillWidth
                )
                // The event name is drawn at 45 sp, next to the 48 sp channel number.
                Text(
                    currentEvent.eventName,
                    color = colorResource(R.color.text_white),
                    fontSize = DimensionHelper.spToPx(45f, LocalContext.current).sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Arguments are positional, so their order must match PlayerControls' parameter list.
            PlayerControls(
                progress,
                totalDuration,
                playbackPosition ?: 0,
                currentEvent.isOnAir,
                viewModel.isProgressVisible,
                viewModel.isPlaybackActive,
                Modifier.fillMaxWidth(),
                { viewModel.fastForward() },
                { viewModel.rewind() },
                { viewModel.resetControls() },
                { seekPosition: Int, fromUser: Boolean -> viewModel.seekToPosition(seekPosition, fromUser) },
                { viewModel.cancelAutoHideJob() }
            )

            // The LaunchedEffect at the end requests focus through this row, so D-pad navigation
            // starts among the cards rather than in the buttons below.
            Row(
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                if (canRecord) {
                    // The record card needs both a channel with remaining plays and an event
                    // flagged as recordable.
                    if (currentEvent.isRecordable) {
                        // Created lazily and shared. The current event's status and series fields are
                        // written to it on every recomposition, before its status is queried.
                        if (RecordingAlerts.instance == null) {
                            // The instance is global, so any state written to it here is visible
                            // to other users of RecordingAlerts.instance.
                            RecordingAlerts.instance = RecordingAlerts()
                        }
                        val recordingAlerts = RecordingAlerts.instance!!
                        recordingAlerts.eventType = currentEvent.status
                        recordingAlerts.seriesLookupEnabled = currentEvent.hasSeriesInfo
                        recordingAlerts.setSerieId(currentEvent.seriesId)
                        // The status is looked up by eventAlfId after the event's fields have been
                        // written to the shared instance.
                        val recordingStatus = recordingAlerts.findStatusForEvent(currentEvent.eventAlfId)
                        // These defaults are the values for the else branch; the when only
                        // overrides them.
                        var recordLabel = adConfig.translate("playing_playerControls_toolbar_button_canRecord")
                        var focusedIcon = R.drawable.ic_bt_player_recording
                        // Declared without an initializer; each when branch assigns it exactly
                        // once, which Kotlin's definite-assignment check requires for a val.
                        val icon: Int
                        // This branches on the status code of RecordingAlerts. Code 2 (present,
                        // recording now) uses the same icon focused and unfocused. Code 3 (past)
                        // switches to the recorded icon. Any other value keeps the canRecord label
                        // with separate focused and unfocused icons.
                        when (recordingStatus) {
                            2 -> {
                                recordLabel = adConfig.translate("playing_playerControls_toolbar_button_recordingBlink")
                                // focusedIcon is still ic_bt_player_recording at this point, so
                                // both states show the same recording icon.
                                icon = focusedIcon
                            }
                            3 -> {
                                recordLabel = adConfig.translate("playing_playerControls_toolbar_button_recorded")
                                focusedIcon = R.drawable.ic_bt_player_recorded
                                icon = focusedIcon
                            }
                            else -> {
                                focusedIcon = R.drawable.ic_bt_player_record_focus
                                icon = R.drawable.ic_bt_player_record
                            }
                        }
                        // The arguments are positional: label, unfocused icon, focused icon, click
                        // action, then dismiss callback.
                        ContentCard(
                            recordLabel,
                            icon,
                            focusedIcon,
                            {
                                // The flags are set before showProgramOptions() so the menu opens in
                                // recording mode only for series.
                                viewModel.showRecordingOptions = currentEvent.hasSeriesInfo
                                navigator.showProgramOptions(currentEvent)
                            },
                            onDismiss
                        )
                    }
                }

                // Rewind needs a timeshift window (getPlayLimit() > 0) and a catch-up event; a
                // live event without catch-up gets no rewind card.
                if (viewModel.getPlayLimit() > 0 && currentEvent.isCatchup) {
                    ContentCard(
                        adConfig.translate("playing_playerControls_toolbar_button_rewind"),
                        R.drawable.bt_player_rewind,
                        R.drawable.ic_bt_player_rewind_focus,
                        { viewModel.rewind() },
                        onDismiss
                    )
                }

                // The label and both icons follow the observed isPlaying; after togglePlayPause
                // the card flips only once isPlayingState emits the new value.
                ContentCard(
                    if (isPlaying) {
                        adConfig.translate("playing_playerControls_toolbar_button_pause")
                    } else {
                        adConfig.translate("playing_playerControls_toolbar_button_play")
                    },
                    if (isPlaying) R.drawable.ic_bt_player_pause else R.drawable.ic_bt_player_play,
                    if (isPlaying) R.drawable.ic_bt_player_pause_focus else R.drawable.ic_bt_player_play_focus,
                    { viewModel.togglePlayPause() },
                    onDismiss
                )

                // && binds tighter than ||. Forward therefore needs a timeshift window and
                // isBehindLive, plus either isStartOverAvailable or isCatchup.
                if (viewModel.getPlayLimit() > 0 && currentEvent.isStartOverAvailable && viewModel.isBehindLive() ||
                    viewModel.getPlayLimit() > 0 && currentEvent.isCatchup && viewModel.isBehindLive()
                ) {
                    ContentCard(
                        adConfig.translate("playing_playerControls_toolbar_button_forward"),
                        R.drawable.ic_bt_player_forward,
                        R.drawable.ic_bt_player_forward_focus,
                        { viewModel.fastForward() },
                        onDismiss
                    )
                }

                // The guide card has no condition and always appears; it opens the full EPG.
                ContentCard(
                    adConfig.translate("playing_playerControls_toolbar_button_guide"),
                    R.drawable.ic_bt_player_guide,
                    R.drawable.bt_player_guide_focus,
                    { navigator.showFullEpg() },
                    onDismiss
                )

                // This reads programData.value directly instead of observing it, so a change to
                // programData alone does not redraw this card.
                val languages = viewModel.programData.value?.language?.option
                // Both a null list and an empty list count as size 0, which hides the language
                // card.
                if ((languages?.size ?: 0) > 0) {
                    ContentCard(
                        adConfig.translate("playing_playerControls_toolbar_button_language"),
                        R.drawable.ic_bt_player_language,
                        R.drawable.ic_bt_player_language_focus,
                        {
                            // The flag is set before showProgramOptions, so the options screen
                            // opens on language choices.
                            viewModel.showLanguageOptions = true
                            navigator.showProgramOptions(currentEvent)
                        },
                        onDismiss
                    )
                }

                if (isSameChannel) {
                    ContentCard(
                        "PIP",
                        R.drawable.ic_pip,
                        R.drawable.ic_pip_focus,
                        {
                            // prepareForPip runs before enterPip, which receives the activity's
                            // current channel id; this card's label is a fixed string, not a
                            // translation.
                            navigator.prepareForPip()
                            navigator.pipModeHelper.enterPip(true, navigator.getCurrentChannelId())
                        }
                    )
                }
            }

            // Separates the icon cards from the text-button row.
            Spacer(Modifier.height(20.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // Exit hands control to the activity's onPlayerClosed.
                ActionButton(
                    adConfig.translate("playing_playerControls_option_button_exit"),
                    ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.base_gray_button)),
                    DimensionHelper.spToPx(27f, LocalContext.current),
                    { navigator.onPlayerClosed() },
                    onDismiss
                )
                Spacer(Modifier.width(16.dp))
                // Clearing both flags first makes the options menu open in its general view rather
                // than the recording or language view set by an earlier card click.
                ActionButton(
                    adConfig.translate("playingLive_playerControls_option_button_menuOptions"),
                    ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.base_gray_button)),
                    DimensionHelper.spToPx(27f, LocalContext.current),
                    {
                        viewModel.showRecordingOptions = false
                        viewModel.showLanguageOptions = false
                        navigator.showProgramOptions(currentEvent)
                    },
                    onDismiss
                )
                Spacer(Modifier.width(16.dp))
                ActionButton(
                    adConfig.translate("playingLive_playerControls_option_button_miniEpg"),
                    ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.base_gray_button)),
                    DimensionHelper.spToPx(27f, LocalContext.current),
                    {
                        // The controls are hidden through controlsView before the mini EPG is
                        // shown, so the two do not overlap.
                        viewModel.controlsView.setControlsVisible(false)
                        navigator.showMiniEpg()
                    },
                    onDismiss
                )
                Spacer(Modifier.width(16.dp))
                // Shown only for live events with a timeshift window. The label shows the action
                // that a click will take, based on isResumed.
                if (viewModel.getPlayLimit() > 0 && currentEvent.isOnAir) {
                    ActionButton(
                        if (viewModel.isResumed) {
                            adConfig.translate("playingLive_playerControls_option_button_playFromNow")
                        } else {
                            adConfig.translate("playingLive_playerControls_option_button_playFromTheStart")
                        },
                        ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.base_gray_button)),
                        DimensionHelper.spToPx(27f, LocalContext.current),
                        {
                            // This handler has three paths, all gated on isPlaybackActive and the
                            // current program allowing start over; if either is false, it only
                            // hides the controls. For example, on an event 20 minutes in that is
                            // past its first play and not resumed, a click seeks to 0 and sets
                            // isResumed. A later click clears isResumed and seeks back to
                            // elapsedMillis, about 1200000.
                            if (viewModel.isPlaybackActive && viewModel.currentChannel.isStartOverAvailable) {
                                if (viewModel.isFirstPlay) {
                                    // seekTarget is set before startPlayback so the first playback
                                    // begins at the event's start.
                                    viewModel.seekTarget = 0
                                    viewModel.startPlayback()
                                } else if (viewModel.isResumed) {
                                    // Go back to the live position
                                    viewModel.isResumed = false
                                    // Returning to live hides the progress strip, cancels the
                                    // timeout and progress jobs and raises the loading flag before
                                    // seeking. The seek goes to the live edge, which is the
                                    // event's elapsed time.
                                    viewModel.isProgressVisible = false
                                    viewModel.cancelTimeoutJob()
                                    viewModel.cancelProgressJob()
                                    viewModel.isLoadingData.setValue(true)
                                    viewModel.seekToPosition(viewModel.currentChannel.elapsedMillis)
                                } else {
                                    // Start-over mode: isResumed makes the button read "play from
                                    // now" next time, and the progress strip is shown before
                                    // seeking to 0.
                                    viewModel.isResumed = true
                                    viewModel.isProgressVisible = true
                                    viewModel.seekToPosition(0)
                                }
                            }
                            // This runs after every path, including when start over was not
                            // possible, so a click always hides the controls.
                            viewModel.controlsView.setControlsVisible(false)
                        },
                        onDismiss
                    )
                }
            }

            // The bottom margin uses DimensionHelper's sp conversion of 36 as a dp value.
            Spacer(Modifier.height(DimensionHelper.spToPx(36f, LocalContext.current).dp))

            // Keyed on Unit, this runs once when the composable enters composition and not on
            // recompositions, so focus is not pulled back to the card row while the user
            // navigates.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }
        }
    }
}

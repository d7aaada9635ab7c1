/*
 * Draws the VOD player overlay over a vertical gradient: a control column with a header, a
 * progress bar and a row of buttons, plus a skip-intro button. Both parts read playback state from
 * VodPlayerViewModel LiveData and send user actions back to it as method calls. A LaunchedEffect
 * compares the playback position with the current episode's intro range and calls showControls or
 * clearInteractionLock, while the skip button's visibility follows isInteractionLocked. A second
 * effect moves focus to the skip button only while the controls are hidden. The control column and
 * the skip button each have a FocusRequester so D-pad focus can move between them.
 */
package app.episode.ui

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsConfig
import analytics.AnalyticsDispatcher
import app.vodplayer.ControlsTimeoutTask
import app.vodplayer.ToggleFavoriteTask
import app.vodplayer.VodPlayerViewModel
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.ClaroApplication
import app.endplayer.PlayerTextButton
import app.error.TextButton
import app.config2.SessionRepository
import app.media.PlayerMedia
import app.contentlabel.DimensionHelper
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import analytics3.InteractionPlayerEvent
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Overlay for VOD playback. The control column is drawn while controlsVisible is true, and the
 * skip-intro button while isInteractionLocked is true. Both are observed independently, so they can
 * be shown together.
 */
@Composable
fun VODControls(
    vodPlayerViewModel: VodPlayerViewModel,
    playerMedia: PlayerMedia,
    hideGroup: Boolean,
    onShowControls: () -> Unit = {}
) {
    // The context is used both for dimension scaling and, in the focus effect, for a cast to
    // FragmentActivity, so this composable must run inside a FragmentActivity.
    val context = LocalContext.current
    val config = SessionRepository.getInstance().sdk
    val session = SessionRepository.getInstance().currentUser
    // Despite its name, this value is the observed duration, 0 until set, and it is passed to the
    // progress bar as the second argument after the position.
    val freeLimitMillis by vodPlayerViewModel.duration.observeAsState(0)
    val currentPosition by vodPlayerViewModel.playbackPosition.observeAsState(0)
    // This is true only when isPlaying holds exactly true, so a null value counts as not playing;
    // it chooses between the pause and play label and icons.
    val dialogShowKey = vodPlayerViewModel.isPlaying.observeAsState(false).value == true
    // This starts as true and is then set by the progress bar's focus callback, so the episode
    // header is drawn only while that callback last reported focus, or before it has reported
    // anything.
    val isPausedState = remember { mutableStateOf(true) }
    // The current episode supplies introStartTime and introFinishTime, both in seconds, which are
    // used for the skip range check and as the skip seek target.
    val durationValue by vodPlayerViewModel.currentEpisode.observeAsState()
    // This is the observed currentPosition value, here the hide second; it is used only as an
    // effect key so the intro check reruns when it changes, while the check itself reads
    // currentPosition.value directly.
    val showControls by vodPlayerViewModel.currentPosition.observeAsState(0)
    // This is read once per composition and not observed, and it chooses the remove or add
    // favorite label and icons.
    val isFavorite = vodPlayerViewModel.hasStartPosition
    val controlsFocusRequester = remember { FocusRequester() }
    val skipFocusRequester = remember { FocusRequester() }
    // The skip button sits 80 dp above the bottom when a user session exists and 70 dp otherwise.
    val skipBottomPadding = if (session != null) 80.dp else 70.dp
    // A null PIP availability counts as unavailable, so the PIP button is not drawn.
    val isPipMode = vodPlayerViewModel.isPipAvailable ?: false
    // This holds the measured pixel width of the button row, written on each layout pass, and
    // calculateOffset turns it into the skip button width; because it is state, a new width
    // recomposes the skip button.
    var freeLimitTriggeredKey by remember { mutableStateOf(0) }

    // Shows or hides the skip-intro button depending on the playback position.
    LaunchedEffect(currentPosition, durationValue, showControls) {
        // currentPosition is in milliseconds and integer division truncates it to whole seconds,
        // because introStartTime and introFinishTime are in seconds. For example, 95999 ms becomes 95 s.
        val currentSeconds = currentPosition / 1000
        // Without an episode or an intro start time there is no range, so the effect ends and
        // neither showControls nor clearInteractionLock is called.
        val range = durationValue
        if (range?.introStartTime == null) {
            return@LaunchedEffect
        }
        // This repeats the check above with an Elvis return, which also gives rangeStart a
        // non-null type.
        val rangeStart = durationValue?.introStartTime ?: return@LaunchedEffect
        // An intro start without a finish time also stops the effect, so a range that is only half
        // defined shows nothing.
        val rangeEnd = durationValue?.introFinishTime ?: return@LaunchedEffect
        // The first matching branch wins, and the three hide branches come before the show branch.
        // Checking isInteractionLocked first means each crossing makes one call, not one per position
        // update. For example, with an intro from 30 to 90: at 45 s the button shows, at 90 s it
        // hides, and seeking back to 20 s hides it again.
        when {
            currentSeconds >= rangeEnd && vodPlayerViewModel.isInteractionLocked.value == true -> {
                vodPlayerViewModel.clearInteractionLock()
            }

            // the hide second (currentPosition) counts as 0 while unset, so during the first second of playback this
            // branch hides the button on every position tick, whatever the intro range says.
            currentSeconds == (vodPlayerViewModel.currentPosition.value ?: 0) -> {
                vodPlayerViewModel.clearInteractionLock()
            }

            currentSeconds < rangeStart && vodPlayerViewModel.isInteractionLocked.value == true -> {
                vodPlayerViewModel.clearInteractionLock()
            }

            // Shows the button only when the position is inside the intro range and below
            // the hide second (currentPosition). The lower bound is inclusive and the upper bound is exclusive.
            currentSeconds >= rangeStart && currentSeconds < (vodPlayerViewModel.currentPosition.value ?: 0) && currentSeconds < rangeEnd && vodPlayerViewModel.isInteractionLocked.value == false -> {
                // This branch needs isInteractionLocked to be exactly false, so while the lock
                // value is null only the hide-second branch can call anything.
                vodPlayerViewModel.showControls()
            }
        }
    }

    // These keys are the current LiveData values read during composition, not observed by this
    // effect, so the effect reruns only when some other observed state recomposes with changed
    // values.
    LaunchedEffect(vodPlayerViewModel.isInteractionLocked.value, vodPlayerViewModel.controlsVisible.value) {
        // The cast throws if the context is not a FragmentActivity, and the fragment count limits
        // the automatic focus move to screens with at most two fragments attached.
        val fragmentCount = (context as FragmentActivity).supportFragmentManager.fragments.size
        if (vodPlayerViewModel.isInteractionLocked.value == true &&
            vodPlayerViewModel.controlsVisible.value == false &&
            fragmentCount <= 2
        ) {
            // This runs only while the skip button is meant to be visible, which is the same lock
            // condition under which the button carrying skipFocusRequester is composed.
            skipFocusRequester.requestFocus()
        }
    }

    // The media counts as an episode exactly when its extended media has an episode entry.
    val videoSynopsys = playerMedia.group?.common?.extendedCommon?.media?.episode
    val isEpisode = videoSynopsys != null
    val response = playerMedia
    val title = if (isEpisode) {
        // The non-null assertions hold here, because isEpisode already proved that group and
        // common are non-null; for episodes the header title is the series title, and a missing
        // series title becomes an empty string when it is drawn.
        response.group!!.common!!.extendedCommon?.media?.serie?.title
    } else {
        response.group?.common?.title
    }

    // For an episode this is the group's own title, shown next to the series title; for other
    // media it is the same text as title.
    val synopsysTitle = playerMedia.group?.common?.title
    // This joins the translated season and episode abbreviations with the numbers; with
    // translations "S" and "E", season 2 and number 5 it gives "S 2 | E 5".
    val episodeInfo = config.translate("playing_playerControls_abbreviationSeason_label") + ' ' + playerMedia.group?.common?.extendedCommon?.media?.episode?.season + " | " + config.translate("playing_playerControls_abbreviationEpisode_label") + ' ' + playerMedia.group?.common?.extendedCommon?.media?.episode?.number

    // The gradient goes from almost transparent at the top to mostly opaque dark at the bottom,
    // and BottomEnd alignment keeps the controls at the lower edge.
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
            .padding(horizontal = scaledDp(70, context)),
        contentAlignment = Alignment.BottomEnd
    ) {
        // Observing controlsVisible here makes the control column appear and disappear as the
        // LiveData changes, and it also triggers the recompositions that refresh the focus effect
        // keys.
        if (vodPlayerViewModel.controlsVisible.observeAsState(initial = false).value) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                if (isPausedState.value) {
                    showEpisodeHeader(title ?: "", episodeInfo, synopsysTitle ?: "", isEpisode)
                }
                // The seek lambdas map to the view model, and the direct seek passes true as the
                // second argument, unlike the skip button's single-argument seekTo.
                PlayerProgressBar(
                    currentPosition,
                    freeLimitMillis,
                    Modifier.fillMaxWidth(),
                    { vodPlayerViewModel.seekForward() },
                    { vodPlayerViewModel.seekBackward() },
                    { position: Int -> vodPlayerViewModel.seekTo(position, true) },
                    { focused: Boolean -> isPausedState.value = focused },
                    {
                        // The old hide job is cancelled before a new ControlsTimeoutTask is
                        // launched, so each call restarts the timeout instead of leaving several
                        // timers that could hide the controls early.
                        vodPlayerViewModel.controlsHideJob?.cancel(null)
                        vodPlayerViewModel.controlsHideJob = null
                        // The new job is stored on the view model so the next call can cancel it,
                        // and it runs in viewModelScope, so it outlives this composition but not
                        // the view model.
                        vodPlayerViewModel.controlsHideJob = vodPlayerViewModel.viewModelScope.launch(
                            block = ControlsTimeoutTask(vodPlayerViewModel)
                        )
                    }
                )
                // The whole button row carries controlsFocusRequester, which is the target when
                // the skip button hands focus back on D-pad right.
                Row(
                    modifier = Modifier
                        .focusRequester(controlsFocusRequester)
                        .fillMaxWidth()
                        .padding(top = 0.dp, bottom = scaledDp(40f, LocalContext.current, true)),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(contentAlignment = Alignment.CenterEnd) {
                        // The measured width of this wrapping row feeds freeLimitTriggeredKey, so
                        // adding or removing optional buttons changes the skip button width.
                        Row(
                            modifier = Modifier
                                .wrapContentWidth()
                                .onGloballyPositioned { freeLimitTriggeredKey = it.size.width },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Every button except PIP passes onShowControls as onDismiss, which
                            // defaults to doing nothing.
                            InfoBanner.show(
                                config.translate("playing_playerControls_toolbar_button_rewind"),
                                R.drawable.bt_player_rewind,
                                R.drawable.ic_bt_player_rewind_focus,
                                onClick = { vodPlayerViewModel.seekBackward() },
                                onDismiss = onShowControls
                            )
                            // While playing, this shows the pause label and icons, and while
                            // paused or unknown it shows play; togglePlayPause picks the action
                            // itself.
                            InfoBanner.show(
                                config.translate(
                                    if (dialogShowKey) "playing_playerControls_toolbar_button_pause"
                                    else "playing_playerControls_toolbar_button_play"
                                ),
                                if (dialogShowKey) R.drawable.ic_bt_player_pause else R.drawable.ic_bt_player_play,
                                if (dialogShowKey) R.drawable.ic_bt_player_pause_focus else R.drawable.ic_bt_player_play_focus,
                                onClick = { vodPlayerViewModel.togglePlayPause() },
                                onDismiss = onShowControls
                            )
                            InfoBanner.show(
                                config.translate("playing_playerControls_toolbar_button_forward"),
                                R.drawable.ic_bt_player_forward,
                                R.drawable.ic_bt_player_forward_focus,
                                onClick = { vodPlayerViewModel.seekForward() },
                                onDismiss = onShowControls
                            )
                            // The language button is drawn only when the media has language data.
                            if (playerMedia.language != null) {
                                InfoBanner.show(
                                    config.translate("playing_playerControls_toolbar_button_language"),
                                    R.drawable.ic_bt_player_language,
                                    R.drawable.ic_bt_player_language_focus,
                                    onClick = {
                                        vodPlayerViewModel.playerView.onPlayerMediaReady(playerMedia)
                                        val group = vodPlayerViewModel.currentMedia.value?.group?.common
                                        if (group != null) {
                                            // The tracked group comes from currentMedia in the
                                            // view model, not from playerMedia, and if it is null
                                            // nothing is tracked.
                                            val event = InteractionPlayerEvent(group, "idioma")
                                            // When no Analytics instance exists, one is built here
                                            // with analytics enabled and three dispatchers; the
                                            // second is constructed with false and the other two
                                            // with true.
                                            if (Analytics.instance == null) {
                                                // The non-null assertion throws if the application
                                                // context has not been set.
                                                val appContext = ClaroApplication.appContext!!
                                                val analyticsConfig = AnalyticsConfig()
                                                analyticsConfig.enabled = true
                                                Analytics.instance = Analytics(
                                                    analyticsConfig,
                                                    arrayOf<AnalyticsDispatcher>(
                                                        app.logging.LogAnalyticsDispatcher(true, appContext),
                                                        app.analytics3.YouboraDispatcher(false, appContext),
                                                        app.analytics2.FirebaseEventLogger(true, appContext)
                                                    )
                                                )
                                            }
                                            // The instance is set above when it was missing, so
                                            // the assertion relies on Analytics.instance not being
                                            // cleared in between.
                                            val analytics = Analytics.instance
                                            analytics!!.track(event)
                                        }
                                    },
                                    onDismiss = onShowControls
                                )
                            }
                            // The seasons button appears only for episodes, and hideGroup can
                            // suppress it.
                            if (isEpisode && !hideGroup) {
                                InfoBanner.show(
                                    config.translate("playing_playerControls_toolbar_button_seasons"),
                                    R.drawable.ic_bt_player_seasons,
                                    R.drawable.ic_bt_player_seasons_focus,
                                    onClick = {
                                        val selectedGroup = playerMedia.group?.common
                                        if (selectedGroup != null) {
                                            // The id, the serie season and currentContentId are
                                            // all asserted non-null, so a missing value throws
                                            // during the click.
                                            val contentId = selectedGroup.id!!
                                            val seasonId = selectedGroup.extendedCommon?.media?.serieSeason!!.id
                                            vodPlayerViewModel.playerView.showPlaybackError(
                                                contentId,
                                                seasonId,
                                                vodPlayerViewModel.currentContentId!!
                                            )
                                            // Like the language button, this tracks against the
                                            // currentMedia group and creates the shared Analytics
                                            // instance on first use.
                                            val group = vodPlayerViewModel.currentMedia.value?.group?.common
                                            if (group != null) {
                                                val event = InteractionPlayerEvent(group, "temporadas")
                                                if (Analytics.instance == null) {
                                                    val appContext = ClaroApplication.appContext!!
                                                    val analyticsConfig = AnalyticsConfig()
                                                    analyticsConfig.enabled = true
                                                    Analytics.instance = Analytics(
                                                        analyticsConfig,
                                                        arrayOf<AnalyticsDispatcher>(
                                                            app.logging.LogAnalyticsDispatcher(true, appContext),
                                                            app.analytics3.YouboraDispatcher(false, appContext),
                                                            app.analytics2.FirebaseEventLogger(true, appContext)
                                                        )
                                                    )
                                                }
                                                val analytics = Analytics.instance
                                                analytics!!.track(event)
                                            }
                                        }
                                    },
                                    onDismiss = onShowControls
                                )
                            }
                            // The favorite button is drawn only when a user session exists.
                            if (session != null) {
                                val favoriteLabel = if (isFavorite) config.translate("playing_playerControls_toolbar_button_deleteList")
                                else config.translate("playing_playerControls_toolbar_button_addList")
                                val favoriteIcon = if (isFavorite) R.drawable.ic_bt_player_favorite_remove
                                else R.drawable.ic_bt_player_favorite_add
                                val favoriteFocusIcon = if (isFavorite) R.drawable.ic_bt_player_favorite_remove_focus
                                else R.drawable.ic_bt_player_favorite_add_focus
                                InfoBanner.show(
                                    favoriteLabel,
                                    favoriteIcon,
                                    favoriteFocusIcon,
                                    DimensionHelper.dpToPx(160f, LocalContext.current, true).toInt(),
                                    onClick = {
                                        val groupId = playerMedia.group?.common?.id.toString()
                                        vodPlayerViewModel.viewModelScope.launch(
                                            block = ToggleFavoriteTask(vodPlayerViewModel, groupId)
                                        )
                                    },
                                    onDismiss = onShowControls
                                )
                            }
                            // The PIP button has a fixed label, passes no onDismiss, and only sets
                            // pipRequested to true.
                            if (isPipMode) {
                                InfoBanner.show(
                                    "PIP",
                                    R.drawable.ic_pip,
                                    R.drawable.ic_pip_focus,
                                    onClick = { vodPlayerViewModel.pipRequested.value = true }
                                )
                            }
                        }
                    }
                    // This box fills the rest of the row and aligns the exit button at the end,
                    // away from the centered button group.
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        PlayerTextButton(
                            config.translate("playing_playerControls_option_button_exit"),
                            DimensionHelper.dpToPx(173f, LocalContext.current, true).toInt(),
                            DimensionHelper.dpToPx(58f, LocalContext.current, true).toInt(),
                            ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.base_gray_button)),
                            scaledSp(29f, LocalContext.current),
                            onClick = { vodPlayerViewModel.playerView.dismissDialogs() }
                        )
                    }
                }
                // The spacer keeps a fixed gap between the button row and the bottom of the
                // overlay.
                Spacer(Modifier.height(scaledDp(24f, LocalContext.current, true)))
            }
        }

        // The skip button is drawn whenever the lock is observed as true, whether or not the
        // control column is visible.
        if (vodPlayerViewModel.isInteractionLocked.observeAsState(initial = false).value) {
            // The width comes from calculateOffset applied to the measured row width and is then
            // passed through scaledDp.
            val skipRemaining = vodPlayerViewModel.calculateOffset(freeLimitTriggeredKey)
            // Locale.ROOT keeps the uppercasing the same on every device locale, for example so
            // that an i is not turned into a dotted capital I.
            val skipLabel = config.translate("playing_access_option_button_skipIntro").uppercase(Locale.ROOT)
            // The click seeks to the intro end converted to milliseconds, for example 90 s becomes
            // 90000; a null finish time becomes 0, which seeks to the start.
            TextButton(
                skipLabel,
                { vodPlayerViewModel.seekTo((durationValue?.introFinishTime ?: 0) * 1000) },
                Modifier
                    .align(Alignment.BottomCenter)
                    .width(scaledDp(skipRemaining, context))
                    .padding(bottom = skipBottomPadding)
                    .focusRequester(skipFocusRequester)
                    .onKeyEvent {
                        // Moves focus back to the control buttons when they are visible.
                        if (vodPlayerViewModel.controlsVisible.value == true && it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Focus goes to the control row only when controlsVisible is exactly
                            // true and the key is D-pad right.
                            controlsFocusRequester.requestFocus()
                            // Returning true consumes the key event so it is not handled again
                            // elsewhere.
                            true
                        } else {
                            // Other keys, or any key while the controls are hidden, are not
                            // consumed and go on to the default focus handling.
                            false
                        }
                    },
                textStyle = TextStyle(fontSize = 12.sp),
                contentPadding = PaddingValues(vertical = 4.dp)
            )
        }
    }
}

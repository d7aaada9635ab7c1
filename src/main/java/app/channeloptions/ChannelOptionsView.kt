/*
 * Builds the Compose side panel of channel and program options that appears over playback.
 * ChannelOptionsView splits the screen into two parts. The left part is a dimmed area with a back
 * button and the event details. The right part is a column with EventHeader and one of three
 * panels, picked by the view model's submenu and settings flags. OptionsList and RecordOptions
 * turn the event and its recording state into buttons whose clicks go to OptionsListener, and
 * every button reports focus through restartTimerContinuePlayback. RecordingAlerts.instance is a
 * shared holder that is created on first read; ChannelOptionsView writes the current event's
 * series data into it before the panels read recording status from it.
 */
package app.channeloptions

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import app.config.ApaConfiguration
import app.content.Event
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import font.AppFont
import font.AppFontWeight
import app.error.BackButton
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import app.config2.SessionRepository

/**
 * Draws one row: a bold text line taken from event.posterUrl, then a 50 dp high image loaded from
 * event.backdropUrl, with event.eventName as the image's content description.
 */
@Composable
fun EventHeader(event: Event) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = scaledDp(40f),
                top = scaledDp(32f)
            )
            .background(colorResource(id = R.color.transparent))
    ) {
        // textSize is 40 divided by the display's scaledDensity; turning the sp value back into
        // pixels multiplies by roughly that density again, so the text stays near 40 physical
        // pixels. Example: scaledDensity 2.0 gives 20; on a 720 px high screen the factor
        // 720*100/1080f/100 is about 0.667, so 13.33 is truncated to 13 sp.
        val context = LocalContext.current
        // Text size is scaled down on screens shorter than 1080 px
        val textSize = 40 / context.resources.displayMetrics.scaledDensity
        // The height comes from the system Resources rather than the composition's context, so it
        // reflects the whole display.
        val heightPixels = Resources.getSystem().displayMetrics.heightPixels

        // The four roboto resources are mapped into Compose Font entries that keep their weight
        // and style, and FontWeight.Bold then selects from that family by weight.
        Text(
            text = event.posterUrl,
            color = colorResource(id = R.color.text_white),
            fontSize = (if (heightPixels < 1080f) textSize * (heightPixels * 100 / 1080f / 100) else textSize).toInt().sp,
            fontFamily = FontFamily(
                listOf(
                    AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                    AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                    AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                    AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
            ),
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(scaledDp(8f))
        )

        // ContentScale.Inside only shrinks the image to fit the 50 dp height and never enlarges
        // it.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(event.backdropUrl).build(),
            contentDescription = event.eventName,
            modifier = Modifier
                .height(50.dp)
                .padding(start = scaledDp(1f), top = 0.dp, end = 0.dp, bottom = 0.dp),
            contentScale = ContentScale.Inside
        )
    }
}

/**
 * restartTimerContinuePlayback defaults to a no-op lambda, so callers without a playback timer can
 * leave it out.
 */
@Composable
fun ChannelOptionsView(
    event: Event,
    optionsListener: OptionsListener,
    optionsVisibility: OptionsVisibility,
    vm: ChannelOptionsViewModel,
    restartTimerContinuePlayback: () -> Unit = {}
    ) {
    // The configuration used for translations is read from SessionRepository's shared instance on
    // every recomposition.
    val apaConfiguration = SessionRepository.instance.sdk

    // remember keeps the same FocusRequester across recompositions, so the LaunchedEffect at the
    // end targets the node attached to the back button box.
    val state = remember { FocusRequester() }

    Row {
        // The left area takes 70% of the width, and the right Column fills what remains.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.7f)
                .background(colorResource(id = R.color.bg_dark_transparent))
        ) {
            Box(
                modifier = Modifier
                    .padding(horizontal = 40.dp, vertical = 20.dp)
                    .focusRequester(state)
            ) {
                BackButton(
                    { optionsListener.onBack() }
                )
            }

            // The event details are drawn in the same Box after the back button; the 100 dp top
            // padding keeps them below it.
            showEventDetails(
                event = event,
                modifier = Modifier.padding(start = 50.dp, top = 100.dp, end = 50.dp, bottom = 0.dp)
            )
        }

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(colorResource(id = R.color.background_options_channel))
        ) {
            EventHeader(event = event)

            // Creates the shared RecordingAlerts on first use; the later null checks in this
            // function and in RecordOptions repeat the same guard.
            if (RecordingAlerts.instance == null) {
                RecordingAlerts.instance = RecordingAlerts()
            }
            val recordingAlerts = RecordingAlerts.instance!!
            // These assignments run on every recomposition, so the shared RecordingAlerts always
            // holds the series id, series flag and status of the event composed last.
            recordingAlerts.setSerieId(event.seriesId)
            recordingAlerts.seriesLookupEnabled = event.hasSeriesInfo
            recordingAlerts.eventType = event.status

            // The submenu takes priority over settings: if both flags are true, only RecordOptions
            // is shown. OptionsList appears only when both flags are false.
            if (vm.isSubmenuOpen.value) {
                val isSeries = event.hasSeriesInfo
                val eventType = event.status
                val eventId = event.eventId
                if (RecordingAlerts.instance == null) {
                    RecordingAlerts.instance = RecordingAlerts()
                }
                // Record status is looked up by eventAlfId, while the reminder match in the last
                // branch uses eventId.
                RecordOptions(
                    isSeries = isSeries,
                    eventType = eventType,
                    statusRecord = RecordingAlerts.instance!!.findStatusForEvent(event.eventAlfId),
                    apa = apaConfiguration,
                    optionsListener = optionsListener,
                    restartTimerContinuePlayback = restartTimerContinuePlayback
                )
            } else if (vm.isSettingsOpen.value) {
                // Language changes are passed as a type and track pair straight to
                // optionsListener.onLanguageChange.
                showAudioSubtitlePanel(
                    apaConfiguration,
                    vm.config,
                    { type, languageTrack -> optionsListener.onLanguageChange(type, languageTrack) },
                    restartTimerContinuePlayback
                )
            } else {
                // Favorite and reminder states that are not yet set count as false; isBlocked is
                // read from reminderState.
                val isFavorite = vm.favoriteState.value ?: false
                val isBlocked = vm.reminderState.value ?: false
                // Reminder ids are strings, so eventId is converted before the comparison. A null
                // reminder list makes the safe call yield null, and the == true check turns that
                // into false.
                val isReminderSet = TVReminderManager.getInstance().getCurrentReminders()?.any { it.eventId == event.eventId.toString() } == true
                val isSeries = event.hasSeriesInfo
                val eventType = event.status
                val eventId = event.eventId
                if (RecordingAlerts.instance == null) {
                    RecordingAlerts.instance = RecordingAlerts()
                }
                val statusRecord = RecordingAlerts.instance!!.findStatusForEvent(event.eventAlfId)
                // isLive receives event.hasSeriesInfo, and OptionsList forwards it to
                // ShowRecordButton as recording_status_box. The two panel lambdas flip the view
                // model's submenu and settings flags, which selects the other branches on the next
                // recomposition.
                OptionsList(
                    optionsVisibility = optionsVisibility,
                    optionsListener = optionsListener,
                    isFavorite = isFavorite,
                    isBlocked = isBlocked,
                    isReminderSet = isReminderSet,
                    apa = apaConfiguration,
                    isLive = isSeries,
                    statusRecord = statusRecord,
                    eventType = eventType,
                    showPanelRecord = { vm.toggleSubmenu() },
                    showPanelLanguage = { vm.toggleSettings() },
                    restartTimerContinuePlayback = restartTimerContinuePlayback
                )
            }
        }
    }
    // Because it is keyed on Unit, focus is requested once when ChannelOptionsView enters
    // composition, not on later recompositions.
    LaunchedEffect(Unit) {
        state.requestFocus()
    }
}

/**
 * Renders a program section, shown only when record or reminder is visible, followed by a channel
 * section whose title is always shown; each button appears only when its OptionsVisibility flag is
 * true.
 */
@Composable
fun OptionsList(
    optionsVisibility: OptionsVisibility,
    optionsListener: OptionsListener,
    isFavorite: Boolean,
    isBlocked: Boolean,
    isReminderSet: Boolean,
    apa: ApaConfiguration,
    isLive: Boolean,
    statusRecord: Int,
    eventType: Event.EventStatus,
    showPanelRecord: () -> Unit,
    showPanelLanguage: () -> Unit,
    restartTimerContinuePlayback: () -> Unit
    ) {

    // Each label shows the action that reverses the current state. The matching listener call
    // receives the new value, the reverse of the current one.
    val txtFavorite = if (isFavorite) {
        apa.translate("panelOptions_sidemenu_item_channel_button_deleteFavorite")
    } else {
        apa.translate("panelOptions_sidemenu_item_channel_button_addFavorite")
    }

    val txtReminder = if (isReminderSet) {
        apa.translate("panelOptions_sidemenu_item_program_button_deleteReminder")
    } else {
        apa.translate("panelOptions_sidemenu_item_program_button_addReminder")
    }

    val txtBlock = if (isBlocked) {
        apa.translate("panelOptions_sidemenu_item_channel_button_unlockChannel")
    } else {
        apa.translate("panelOptions_sidemenu_item_channel_button_lockChannel")
    }

    Column(modifier = Modifier) {
        if (optionsVisibility.record || optionsVisibility.reminder ) {
            // Uses the same sizing as EventHeader but starts from 32 instead of 40: with
            // scaledDensity 2.0 on a screen 1080 px or taller, this gives 16 sp.
            val context = LocalContext.current
            // Text size is scaled down on screens shorter than 1080 px
            val textSize = 32 / context.resources.displayMetrics.scaledDensity
            val heightPixels = Resources.getSystem().displayMetrics.heightPixels
            Text(
                text = apa.translate("panelOptions_sidemenu_title_program_label"),
                color = colorResource(id = R.color.type_option),
                fontSize = (if (heightPixels < 1080f) textSize * (heightPixels * 100 / 1080f / 100) else textSize).toInt().sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(
                    listOf(
                        AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                        AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                        AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                        AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                    ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
                ),
                modifier = Modifier.padding(
                    start = scaledDp(40f),
                    top = scaledDp(32f),
                    end = 0.dp,
                    bottom = scaledDp(32f)
                )
            )

            // The record button gets the record status and the event type. Its delete and add
            // callbacks call onToggleChange with false and true respectively, and its panel
            // callback reaches the caller's showPanelRecord.
            if ( optionsVisibility.record ) {
                ShowRecordButton(
                    apa = apa,
                    status = statusRecord,
                    recording_status_box = isLive,
                    eventType = eventType,
                    showPanelRecord = { showPanelRecord() },
                    deleteEvent = { optionsListener.onToggleChange(false, eventType) },
                    addEvent = { optionsListener.onToggleChange(true, eventType) }
                )
            }
            // A click passes the reverse of isReminderSet to setRecordEnabled, so an existing
            // reminder sends false.
            if ( optionsVisibility.reminder ) {
                ButtonOption(
                    textButton = txtReminder,
                    onClick = {
                        optionsListener.setRecordEnabled(!isReminderSet)
                    },
                    iconRes = R.drawable.ic_options_watch,
                    onFocusGained = restartTimerContinuePlayback
                )
            }
        }

        // The channel section title sits outside the visibility check above, so it shows even when
        // every channel button is hidden.
        val context = LocalContext.current
        // Text size is scaled down on screens shorter than 1080 px
        val textSize = 32 / context.resources.displayMetrics.scaledDensity
        val heightPixels = Resources.getSystem().displayMetrics.heightPixels
        Text(
            text = apa.translate("panelOptions_sidemenu_title_channel_label"),
            color = colorResource(id = R.color.type_option),
            fontSize = (if (heightPixels < 1080f) textSize * (heightPixels * 100 / 1080f / 100) else textSize).toInt().sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(
                listOf(
                    AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                    AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                    AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                    AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
            ),
            modifier = Modifier.padding(
                start = scaledDp(40f),
                top = scaledDp(32f),
                end = 0.dp,
                bottom = scaledDp(32f)
            )
        )
        if ( optionsVisibility.favorite ) {
            // Passes the reverse of isFavorite, for example true when the channel is not yet a
            // favorite.
            ButtonOption(
                textButton = txtFavorite,
                onClick = {
                    optionsListener.setFavoriteEnabled(!isFavorite)
                },
                iconRes = R.drawable.ic_options_favorite,
                onFocusGained = restartTimerContinuePlayback)
        }
        if ( optionsVisibility.language ) {
            // This button only opens the audio and subtitle panel through showPanelLanguage; the
            // track choice itself is made in that panel.
            ButtonOption(
                textButton = apa.translate("panelOptions_sidemenu_item_channel_button_changeLanguage"),
                onClick = {
                    showPanelLanguage()
                },
                iconRes = R.drawable.ic_options_languages,
                onFocusGained = restartTimerContinuePlayback)
        }
        if ( optionsVisibility.block ) {
            // The block toggle passes the reverse of isBlocked as the first argument to
            // onLanguageSelected.
            ButtonOption(
                textButton = txtBlock,
                onClick = {
                    optionsListener.onLanguageSelected(!isBlocked, "")
                },
                iconRes = R.drawable.ic_options_block,
                onFocusGained = restartTimerContinuePlayback)
        }
    }
}

/**
 * Shows a header for the recording choice and then two buttons. Series events get season and
 * episode buttons, other events get from-start and from-now buttons, and each click calls onSave
 * with its own flag pair.
 */
@Composable
fun RecordOptions(
    isSeries: Boolean,
    eventType: Event.EventStatus,
    statusRecord: Int,
    apa: ApaConfiguration,
    optionsListener: OptionsListener,
    restartTimerContinuePlayback: () -> Unit
    ) {
    Column(modifier = Modifier) {
        if (RecordingAlerts.instance == null)
            RecordingAlerts.instance = RecordingAlerts()

        // The header strings here come from recordingAlerts.stringProvider, while the button
        // labels below use apa.translate.
        val recordingAlerts = RecordingAlerts.instance!!

        // Non-series events always show the plain record label. For series, each status switches
        // to the cancel or delete label on its own code only: 2 for FUTURE, 3 for PRESENT and 1
        // for PAST. Any other value falls back to the record label.
        val txtHeader = if (isSeries) {
            // Because when is used as an expression, it must cover every EventStatus value, and
            // these three branches do. Example: a series in PRESENT with status 3 gets the delete
            // label, and the same event with status 2 gets the record label.
            when (eventType) {
                Event.EventStatus.FUTURE -> {
                    if (statusRecord == 2) {
                        recordingAlerts.stringProvider.translate("panelOptions_sidemenu_subtitle_cancelRecording_label")
                    } else {
                        recordingAlerts.stringProvider.translate("panelOptions_sidemenu_subtitle_record_button")
                    }
                }
                Event.EventStatus.PRESENT -> {
                    if (statusRecord == 3) {
                        recordingAlerts.stringProvider.translate("panelOptions_sidemenu_subtitle_deleteRecording_label")
                    } else {
                        recordingAlerts.stringProvider.translate("panelOptions_sidemenu_subtitle_record_button")
                    }
                }
                Event.EventStatus.PAST -> {
                    if(statusRecord == 1) {
                        recordingAlerts.stringProvider.translate("panelOptions_sidemenu_subtitle_cancelRecording_label")
                    } else {
                        recordingAlerts.stringProvider.translate("panelOptions_sidemenu_subtitle_record_button")
                    }
                }
            }
        } else {
            recordingAlerts.stringProvider.translate("panelOptions_sidemenu_subtitle_record_button")
        }

        // Unlike the section titles in OptionsList, this size comes from scaledSp(32f, context)
        // rather than the inline height calculation.
        Text(
            text = txtHeader,
            color = colorResource(id = R.color.type_option),
            fontSize = scaledSp(32f, LocalContext.current),
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(
                listOf(
                    AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                    AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                    AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                    AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
            ),
            modifier = Modifier.padding(
                start = scaledDp(40f),
                top = 10.dp,
                end = 0.dp,
                bottom = 10.dp
            )
        )

        // This is true only when statusRecord is 4 and the shared RecordingAlerts reports
        // seriesMatched as false. Status 4 with seriesMatched true, or any other status, gives
        // false. The value is computed once per composition and captured by every click lambda
        // below.
        var hasSeriesLookup = if (statusRecord == 4) {
            if (RecordingAlerts.instance == null) {
                RecordingAlerts.instance = RecordingAlerts()
            }
            !RecordingAlerts.instance!!.seriesMatched
        } else {
            false
        }

        if (isSeries) {
            // Season passes false and episode passes true as the second onSave argument; both pass
            // false as the third.
            ButtonOption(
                textButton = apa.translate("panelOptions_sidemenu_item_record_button_season"),
                textSize = scaledSp(30f, LocalContext.current),
                onClick = {
                    optionsListener.onSave(hasSeriesLookup, false, false, eventType)
                },
                iconRes = R.drawable.ic_player_record,
                onFocusGained = restartTimerContinuePlayback
            )
            ButtonOption(
                textButton = apa.translate("panelOptions_sidemenu_item_record_button_episode"),
                textSize = scaledSp(30f, LocalContext.current),
                onClick = {
                    optionsListener.onSave(hasSeriesLookup, true, false, eventType)
                },
                iconRes = R.drawable.ic_player_record,
                onFocusGained = restartTimerContinuePlayback
            )
        } else {
            // The non-series buttons pass true as the third onSave argument. From the start sends
            // false and from now sends true as the second.
            ButtonOption(
                textButton = apa.translate("panelOptions_sidemenu_item_recordPresentEvent_button_fromTheStart"),
                textSize = scaledSp(30f, LocalContext.current),
                onClick = {
                    optionsListener.onSave(hasSeriesLookup, false, true, eventType)
                },
                iconRes = R.drawable.ic_reset,
                onFocusGained = restartTimerContinuePlayback
            )
            ButtonOption(
                textButton = apa.translate("panelOptions_sidemenu_item_recordPresentEvent_button_fromNow"),
                textSize = scaledSp(30f, LocalContext.current),
                onClick = {
                    optionsListener.onSave(hasSeriesLookup, true, true, eventType)
                },
                iconRes = R.drawable.ic_player_record,
                onFocusGained = restartTimerContinuePlayback
            )
        }
    }
}

/*
 * Builds the language side panel: a scaled title, an audio track group, and a subtitle group shown
 * only when subtitle tracks exist. showAudioSubtitlePanel reads the track lists from Tracks, keeps
 * the chosen audio and subtitle values in remembered state, and hands each list to
 * showOptionGroup. That function draws a label and a lazy list of OptionItemsContent rows.
 * Selecting a row calls onClickOption with that group's TrackType, so one handler serves both
 * lists, and restartTimerContinuePlayback is passed unchanged to every row.
 */
package app.channeloptions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.res.Resources
import app.media.LanguageTrack
import app.media.TrackType
import app.media.Tracks
import app.config.ApaConfiguration
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.typeface.TypefaceProvider
import font.AppFont
import font.AppFontWeight
import com.alrarix.clarovideo_atv.R
import java.util.Locale

/**
 * Every row in a group gets the same optionSelected holder, so all rows of that group read and
 * share one selection.
 */
@Composable
fun showOptionGroup(
    type: TrackType,
    optionLabel: String,
    languageOptions: MutableList<LanguageTrack>,
    onClickOption: (TrackType, LanguageTrack) -> Unit,
    optionSelected: MutableState<String>,
    apa: ApaConfiguration,
    restartTimerContinuePlayback: () -> Unit
) {
    Column(Modifier) {
        Text(
            text = optionLabel,
            color = colorResource(R.color.type_option),
            fontFamily = FontFamily(
                TypefaceProvider.fonts.map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
            ),
            fontWeight = FontWeight.SemiBold,
            fontSize = scaledSp(30f, LocalContext.current),
            modifier = Modifier.padding(start = scaledDp(40f), top = 5.dp, end = 0.dp, bottom = 5.dp)
        )
        LazyColumn(Modifier.padding(vertical = scaledDp(14f, LocalContext.current, true))) {

            // No key is given, so the rows are identified by position in languageOptions; onSelect
            // adds this group's type before forwarding the chosen track.
            items(languageOptions) { option ->
                app.channeloptions.OptionItemsContent(
                    item = option,
                    type = type,
                    strings = apa,
                    selectedLanguage = optionSelected,
                    onSelect = { onClickOption.invoke(type, it) },
                    restartTimerContinuePlayback = restartTimerContinuePlayback
                )
            }
        }
    }
}

@Composable
fun showAudioSubtitlePanel(
    apa: ApaConfiguration,
    languageTrackHandler: Tracks,
    onClickOption: (TrackType, LanguageTrack) -> Unit,
    restartTimerContinuePlayback: () -> Unit
) {

    // The audio list is typed non-null, while the subtitle list may be null, which is checked
    // before the subtitle group is drawn.
    val audioTracks: MutableList<LanguageTrack> =
        languageTrackHandler.getAudioTracks()
    val subtitleTracks: MutableList<LanguageTrack>? =
        languageTrackHandler.getSubtitleTracks()

    // remember reads this only on the first composition, so later changes to selectedLanguageId do not
    // reset it. Null becomes an empty string. Locale.ROOT keeps the lowercasing the same on every
    // device locale.
    val optionSelected = remember { mutableStateOf((languageTrackHandler.selectedLanguageId ?: "").lowercase(Locale.ROOT)) }
    // The initial subtitle choice comes from defaultLabel, not from selectedLanguageId, and is
    // lowercased the same way.
    val subtitleSelected = remember { mutableStateOf((languageTrackHandler.defaultLabel ?: "").lowercase(Locale.ROOT)) }

    val configuration = LocalContext.current
    val scaledDensity = configuration.resources.displayMetrics.scaledDensity
    // Resources.getSystem() gives the system-wide display metrics, not those of the composition's
    // context.
    val screenHeight = Resources.getSystem().displayMetrics.heightPixels
    // Title size in sp, shrunk proportionally on screens shorter than 1080 pixels
    val textSize = 30 / scaledDensity

    Column(Modifier) {
        Text(
            text = apa.translate("panelOptions_sidemenu_title_changeLanguage_label"),
            color = colorResource(R.color.claro_white),
            fontFamily = FontFamily(
                listOf(
                    AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                    AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                    AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                    AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
            ),
            fontWeight = FontWeight.SemiBold,
            fontSize = (if (screenHeight < 1080f) textSize * (screenHeight * 100 / 1080f / 100) else textSize).toInt().sp,
            modifier = Modifier.padding(start = scaledDp(40f), top = 10.dp, end = 0.dp, bottom = 10.dp)
        )

        // The audio group is always drawn, even when audioTracks is empty.
        showOptionGroup(
            type = TrackType.AUDIO,
            optionLabel = apa.translate("panelOptions_sidemenu_subtitle_audio_label"),
            languageOptions = audioTracks,
            onClickOption = onClickOption,
            optionSelected = optionSelected,
            apa = apa,
            restartTimerContinuePlayback = restartTimerContinuePlayback
        )

        // isNullOrEmpty also smart-casts subtitleTracks to non-null for the call below.
        if (!subtitleTracks.isNullOrEmpty()) {
            showOptionGroup(
                type = TrackType.SUBTITLE,
                optionLabel = apa.translate("panelOptions_sidemenu_subtitle_subtitules_label"),
                languageOptions = subtitleTracks,
                onClickOption = onClickOption,
                optionSelected = subtitleSelected,
                apa = apa,
                restartTimerContinuePlayback = restartTimerContinuePlayback
            )
        }
    }
}

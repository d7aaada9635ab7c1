/*
 * Builds a translated title and an icon for one audio or subtitle track, then draws the track as
 * an option button that shows as selected when its language id equals the shared selected
 * language.
 */
package app.channeloptions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.alrarix.clarovideo_atv.R
import app.media.TrackType
import app.media.LanguageTrack
import app.config.ApaConfiguration

/**
 * Draws one row of a language list.
 */
@Composable
internal fun OptionItemsContent(
    item: LanguageTrack,
    type: TrackType,
    strings: ApaConfiguration,
    selectedLanguage: MutableState<String>,
    onSelect: (LanguageTrack) -> Unit,
    restartTimerContinuePlayback: () -> Unit
) {
    val titleItem = when (type) {
        // Id "-1" marks the default audio track; otherwise the label goes into the key before
        // translation, so label "es" gives key "live_audio_es_button".
        TrackType.AUDIO -> if (item.languageId == "-1") strings.translate("panelOptions_sidemenu_option_default_label")
        else strings.translate(
            "live_audio_ID_button".replace(
                "ID",
                item.languageLabel.orEmpty(),
                false
            )
        )
        // The subtitle off entry is found by the label "disable", not by id, and it also gets the
        // disabled icon.
        TrackType.SUBTITLE -> if (item.languageLabel == "disable") strings.translate("button_live_subtitle_off")
        else strings.translate(
            "live_subtitle_ID_button".replace(
                "ID",
                item.languageLabel.orEmpty(),
                false
            )
        )
    }
    val iconSelectedResId = when (type) {
        TrackType.AUDIO -> R.drawable.ic_audio
        TrackType.SUBTITLE -> if (item.languageLabel == "disable") R.drawable.ic_options_languages_disabled else R.drawable.ic_subtitle
    }
    val selected = selectedLanguage.value == item.languageId
    val isAudio = (type == TrackType.AUDIO)
    // Every audio row is checked; the click action ignores its first argument and passes only the
    // track to onSelect.
    ButtonOption(
        textButton = titleItem,
        onClick = LanguageSelectAction(selectedLanguage, item, { _, track -> onSelect(track) }, type),
        iconRes = iconSelectedResId,
        selected = selected,
        checked = isAudio,
        onFocusGained = restartTimerContinuePlayback
    )
}

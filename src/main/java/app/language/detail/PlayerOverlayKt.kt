/*
 * Draws the video player's info overlay. A dimmed full-size backdrop sits behind a Row with two
 * parts: a left column showing the title, a season/episode line, a formatted duration and a
 * description, and a right panel listing the media's language options. Label text comes from the
 * session SDK's translate lookups. The view model's selected language is observed as Compose
 * state, so a change recomposes the language rows, which also receive onBack. The duration string
 * is parsed with two time patterns before display, and the raw string is kept if neither pattern
 * fits.
 */
package app.language.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R
import app.contentlabel.DimensionHelper
import app.contentlabel.scaledSp
import app.media.PlayerMedia
import app.config2.SessionRepository
import app.vodplayer.VodPlayerViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Composable
fun PlayerOverlay(
    playerMedia: PlayerMedia,
    vodPlayerViewModel: VodPlayerViewModel,
    onBack: () -> Unit = NoOpAction.Instance
) {
    val apaConfiguration = SessionRepository.getInstance().sdk
    // Starts as an empty string until the LiveData emits. The State object itself is passed to
    // every language row.
    val selectedLanguage = vodPlayerViewModel.selectedLanguage.observeAsState("")
    // A non-null episode marks a series episode. It decides both where the heading comes from and
    // whether the season/episode line is shown.
    val isSeriesEpisode = playerMedia.group?.common?.extendedCommon?.media?.episode != null
    // Episodes show the series title, other media the group title, and a missing title becomes an
    // empty string. The !! assertions require group and common to be non-null.
    val title: String = if (isSeriesEpisode) playerMedia.group!!.common!!.extendedCommon!!.media?.serie?.title ?: "" else playerMedia.group!!.common!!.title ?: ""
    // This group title follows the season/episode prefix, giving text like "<season label> 2 |
    // <episode label> 5 <group title>".
    val description: String? = playerMedia.group!!.common!!.title
    val seasonEpisodeText = "${apaConfiguration.translate("playing_playerControls_abbreviationSeason_label")} ${playerMedia.group?.common?.extendedCommon?.media?.episode?.season} | ${apaConfiguration.translate("playing_playerControls_abbreviationEpisode_label")} ${playerMedia.group?.common?.extendedCommon?.media?.episode?.number}"
    val dimensionHelper = DimensionHelper.Companion

    // Emitted before the Row, so the translucent backdrop is composed first.
    Box(modifier = Modifier.fillMaxSize().background(colorResource(R.color.bg_dark_transparent)))
    Row {
        // Pixel sizes such as 1312 here and 608 for the language panel go through dpToPx, and the
        // result is then used as dp.
        Column(
            modifier = Modifier
                .width(dimensionHelper.dpToPx(1312.0f, LocalContext.current, true).dp)
                .padding(vertical = dimensionHelper.dpToPx(48.0f, LocalContext.current, true).dp)
        ) {
            // The back button toggles playback. The onBack parameter reaches only the language rows.
            BackButton(onBackButtonClick = { vodPlayerViewModel.togglePlayPause() })
            Text(
                text = title,
                modifier = Modifier.padding(
                    start = dimensionHelper.dpToPx(120.0f, LocalContext.current, true).dp,
                    top = dimensionHelper.dpToPx(180.0f, LocalContext.current, true).dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(65.0f, LocalContext.current),
                fontWeight = FontWeight.Medium
            )
            // Non-episode media skip this line, so the duration sits directly under the title.
            if (isSeriesEpisode) {
                Text(
                    text = "$seasonEpisodeText $description",
                    modifier = Modifier.padding(horizontal = dimensionHelper.dpToPx(120.0f, LocalContext.current, true).dp),
                    color = colorResource(R.color.text_white),
                    fontSize = scaledSp(35.0f, LocalContext.current),
                    fontWeight = FontWeight.Normal
                )
            }

            // Duration arrives as "HH:mm:ss" (or "mm:ss") and is shown as e.g. "1h 5min"
            var duration = playerMedia.group?.common?.duration!!
            // Full "HH:mm:ss" is tried first. A string like "45:10" throws here and falls through
            // to the "mm:ss" pattern.
            val format = SimpleDateFormat("HH:mm:ss")
            val date: Date? = try {
                format.parse(duration)
            } catch (e1: ParseException) {
                // When the first pattern fails, e1's stack trace is printed after this fallback,
                // and a second time if the fallback also fails. In that case date is null.
                try {
                    SimpleDateFormat("mm:ss").parse(duration)
                } catch (e2: ParseException) {
                    e1.printStackTrace()
                    null
                }.also { e1.printStackTrace() }
            }
            if (date != null) {
                // The Calendar uses the default time zone, like SimpleDateFormat does, so
                // HOUR_OF_DAY and MINUTE read back the parsed fields.
                val calendar = Calendar.getInstance()
                calendar.time = date
                // Hours are dropped when zero and seconds are always dropped. For example,
                // "01:05:30" gives "1h 5min", while "00:45:10" and "45:10" both give "45min".
                val hours = if (calendar.get(Calendar.HOUR_OF_DAY) > 0) "${calendar.get(Calendar.HOUR_OF_DAY)}h " else ""
                val minutes = "${calendar.get(Calendar.MINUTE)}min"
                duration = hours + minutes
            }
            // Shows the formatted value, or the unchanged source string when neither pattern
            // parsed.
            Text(
                text = duration,
                modifier = Modifier.padding(horizontal = dimensionHelper.dpToPx(120.0f, LocalContext.current, true).dp),
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(35.0f, LocalContext.current),
                fontWeight = FontWeight.Normal
            )
            // A missing description renders as an empty Text, which still takes up its vertical
            // padding.
            Text(
                text = playerMedia.group?.common?.description ?: "",
                modifier = Modifier.padding(
                    horizontal = dimensionHelper.dpToPx(120.0f, LocalContext.current, true).dp,
                    vertical = dimensionHelper.dpToPx(24.0f, LocalContext.current, true).dp
                ),
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(33.0f, LocalContext.current),
                fontWeight = FontWeight.Medium
            )
        }
        Box(
            modifier = Modifier
                .background(colorResource(R.color.bg_language_selector))
                .width(dimensionHelper.dpToPx(608.0f, LocalContext.current, true).dp)
                .fillMaxHeight()
        ) {
            val languageSelectionTitle = apaConfiguration.translate("panelOptions_sidemenu_title_selectLanguage_label")
            Text(
                text = languageSelectionTitle,
                modifier = Modifier.padding(
                    start = dimensionHelper.dpToPx(40.0f, LocalContext.current, true).dp,
                    top = dimensionHelper.dpToPx(152.0f, LocalContext.current, true).dp,
                    end = 0.dp,
                    bottom = dimensionHelper.dpToPx(32.0f, LocalContext.current, true).dp
                ),
                color = colorResource(R.color.unselected_text),
                fontSize = scaledSp(32.0f, LocalContext.current),
                fontWeight = FontWeight.Normal
            )
            // A null or empty option list skips the LazyColumn, leaving only the panel title.
            val languageOptions = playerMedia.group!!.common!!.extendedCommon!!.media?.language?.options?.option
            if (!languageOptions.isNullOrEmpty()) {
                LazyColumn(
                    modifier = Modifier.padding(vertical = dimensionHelper.dpToPx(224.0f, LocalContext.current, true).dp)
                ) {
                    // Rows are created by index over the option count. Each row's content comes
                    // from a LanguageItemsContent built with the options, onBack, the observed
                    // selection and the view model, then invoked with the item scope and index.
                    items(languageOptions.size, contentType = ListItemLambda(languageOptions)) { index ->
                        LanguageItemsContent(languageOptions, onBack, selectedLanguage, vodPlayerViewModel)(this, index)
                    }
                }
            }
        }
    }
}

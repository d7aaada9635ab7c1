/*
 * Renders an episode summary for a Group as a row: a thumbnail on the left, with the series title,
 * a season and episode label, the episode name and a two-line description beside it. The season
 * and episode prefixes come from the SDK's translations, and every size is scaled against the
 * current context.
 */
package app.endplayer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.catalog.model.Group
import app.config2.SessionRepository
import app.contentlabel.DimensionHelper
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp

@Composable
fun Content(
    episode: Group
) {
    // The SDK is read from the SessionRepository singleton each time Content runs.
    val sdk = SessionRepository.getInstance().getSdk()

    // common and extendedCommon are asserted non-null with !!, so a Group lacking either throws
    // here, while media itself may still be null.
    val metadata = episode.common!!.extendedCommon!!.media


    // A null media, serie or title falls back to an empty string.
    val seriesTitle = metadata?.serie?.title ?: ""

    val stringBuilder = StringBuilder()

    // For season 2 and episode 5 the text is the translated season abbreviation, " 2 | ", the
    // translated episode abbreviation, then " 5".
    val episodeNumberBuilder = stringBuilder
        .append(sdk.translate("playing_playerControls_abbreviationSeason_label"))
        .append(" ")
        .append(metadata?.episode?.season)
        .append(" | ")
        .append(sdk.translate("playing_playerControls_abbreviationEpisode_label"))
        .append(" ")
        .append(metadata?.episode?.number)

    val episodeNumber = episodeNumberBuilder.toString()

    // common is already known non-null after the assertion above, so only title and description
    // fall back to empty strings.
    val episodeName = episode.common.title ?: ""
    val description = episode.common.description ?: ""

    val context = LocalContext.current

    Row(
        modifier = Modifier
    ) {
        // The thumbnail is loaded asynchronously from common.imageStill at a fixed scaled size of 358
        // by 193.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(episode.common.imageStill)
                .build(),
            contentDescription = episodeName,
            modifier = Modifier
                .width(scaledDp(358F, context, true))
                .height(scaledDp(193F, context, true))
        )

        // The text column has a fixed scaled width of 838 with 32 of horizontal padding on each
        // side, so the titles wrap inside it.
        Column(
            modifier = Modifier
                .width(scaledDp(838F, context, true))
                .padding(horizontal = scaledDp(32F, context, true))
        ) {
            Text(
                text = seriesTitle,
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(34F, context),
                fontWeight = FontWeight.Bold,
                lineHeight = scaledSp(40, context)
            )

            // The label and the name share one row, so the colon-suffixed label always comes
            // before the episode name.
            Row {
                Text(
                    text = "$episodeNumber: ",
                    color = colorResource(R.color.text_white),
                    fontSize = scaledSp(34F, context),
                    fontWeight = FontWeight.Normal,
                    lineHeight = scaledSp(40, context)
                )

                Text(
                    text = episodeName,
                    color = colorResource(R.color.text_white),
                    fontSize = scaledSp(34F, context),
                    fontWeight = FontWeight.Normal,
                    lineHeight = scaledSp(40, context)
                )
            }

            // Only the description uses the text_white_opacity_80 colour and is capped at two
            // lines ending in an ellipsis.
            Text(
                text = description,
                modifier = Modifier.padding(vertical = scaledDp(24F, context, true)),
                color = colorResource(R.color.text_white_opacity_80),
                fontSize = scaledSp(28F, context),
                fontWeight = FontWeight.Normal,
                lineHeight = scaledSp(32, context),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

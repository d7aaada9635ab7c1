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
import app.config2.SessionRepository
import app.content.Content
import app.contentlabel.DimensionHelper
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp

/**
 * Recommended item: vertical image on the left, then a header label, title and description.
 */
@Composable
fun renderRecommendation(
    recommendation: Content,
) {
    val sdk = SessionRepository.instance.sdk
    Row {
        // The content id serves as the image's accessibility description.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(recommendation.imageBaseVertical)
                .build(),
            contentDescription = recommendation.id,
            modifier = Modifier
                .width(scaledDp(358.0f, LocalContext.current, true))
                .height(scaledDp(193.0f, LocalContext.current, true))
        )
        // Padding is applied after the width, so the 32-unit horizontal padding on each side falls
        // inside the 838-unit column.
        Column(
            modifier = Modifier
                .width(scaledDp(838.0f, LocalContext.current, true))
                .padding(horizontal = scaledDp(32.0f, LocalContext.current, true))
        ) {
            Text(
                text = sdk.translate("playing_finplayer_movieRecommended_label"),
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(34.0f, LocalContext.current),
                fontWeight = FontWeight.Medium
            )
            Text(
                text = recommendation.title,
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(34.0f, LocalContext.current),
                fontWeight = FontWeight.Bold
            )
            // Long descriptions are cut to two lines, ending with an ellipsis.
            Text(
                text = recommendation.description,
                modifier = Modifier
                    .padding(vertical = scaledDp(24.0f, LocalContext.current, true)),
                color = colorResource(R.color.text_white_opacity_80),
                fontSize = scaledSp(28.0f, LocalContext.current),
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

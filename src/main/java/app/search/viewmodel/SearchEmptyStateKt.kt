/*
 * Renders the centred no-results message for a search: a translated title, then the searched text
 * outside kids mode, then a translated description. The kids flag picks which translation keys are
 * read from the session's sdk. Every font size and the description width go through
 * DimensionHelper with the local context.
 */
package app.search.viewmodel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config2.SessionRepository
import app.contentlabel.DimensionHelper
import com.alrarix.clarovideo_atv.R

@Composable
fun EmptyState(
    textSearch: String,
    isKids: Boolean,
    sessionRepository: SessionRepository
) {

    // Needed only by the DimensionHelper conversions below.
    val context = androidx.compose.ui.platform.LocalContext.current

    Column(
        modifier = Modifier.fillMaxWidth(),

        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
    ) {

        // Kids mode reads the keys prefixed with kids_, otherwise the plain keys; both strings are
        // looked up again on every recomposition.
        val withOutTitle = if(isKids) sessionRepository.sdk.translate("kids_withoutResults_alert_title_label")
        else sessionRepository.sdk.translate("withoutResults_alert_title_label")

        val withOutDescription = if(isKids)  sessionRepository.sdk.translate("kids_withoutResults_alert_description_label")
            else sessionRepository.sdk.translate("withoutResults_alert_description_label")

        Text(
            text = withOutTitle,
            color = colorResource(R.color.text_white),
            fontSize = DimensionHelper.spToPx(38f,context).sp,
            fontWeight = FontWeight.Bold
        )

        // The query is echoed only outside kids mode, so kids see just the title and description,
        // separated by one spacer.
        if(isKids.not()){
            Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))

            Text(
                text = textSearch ,
                color = colorResource(R.color.color_secondary_variant),
                fontSize = DimensionHelper.spToPx(38f, context).sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))

        // The width is fixed from a converted 1400, so a long description wraps inside it and
        // TextAlign.Center centres each wrapped line.
        Text(
            text = withOutDescription,
            modifier = Modifier
                .width(
                    DimensionHelper
                        .dpToPx(1400f, context, true)
                        .dp
                ),
            color = colorResource(R.color.text_white),
            fontSize = DimensionHelper.spToPx(
                30f,
                context
            ).sp,
            textAlign = TextAlign.Center
        )
    }
}

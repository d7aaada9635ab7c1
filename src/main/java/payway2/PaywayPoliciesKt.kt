/*
 * Shows the payment policies block: a bold translated title above a plain-text description,
 * stacked in a Column with the given horizontal alignment. Both texts share one font size, derived
 * from percentOfWidth through DimensionHelper.spToPx, plus the same white color and
 * TypefaceProvider font family. Each line is styled on its own: trailingIcon and titleStyle go to
 * the title, while modifier, capsFor and the spToPx alignment go to the description.
 */
package payway2

import android.text.Html
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.config2.SessionRepository
import app.contentlabel.DimensionHelper
import com.alrarix.clarovideo_atv.R
import app.typeface.TypefaceProvider
import app.contentlabel.scaledDp

@Composable
fun PolicyText(
    percentOfWidth: Float,
    alignment: Alignment.Horizontal,
    spToPx: TextAlign,
    titleStyle: TextStyle = LocalTextStyle.current,
    capsFor: TextStyle = LocalTextStyle.current,
    trailingIcon: Modifier = Modifier,
    modifier: Modifier = Modifier,
    webViewCompat: Modifier? = null
) {
    // Both texts are looked up by key through this shared repository's SDK translator.
    val configRepository = SessionRepository.instance
    val context = LocalContext.current
    // Without a column modifier, use a full-width column with screen-scaled padding
    var titleModifier = if (webViewCompat == null) {
        Modifier
            .fillMaxWidth()
            .padding(
                scaledDp(8f, context, true),
                scaledDp(16f, context, true)
            )
    } else {
        webViewCompat
    }

    Column(modifier = titleModifier, horizontalAlignment = alignment) {
        val policyTitle = configRepository.getSdk().translate("android_message_payway_policies_title")
        // The size is computed from percentOfWidth and the current context, then converted to sp,
        // so the title scales with the screen.
        Text(
            modifier = trailingIcon,
            text = policyTitle,
            fontSize = DimensionHelper.Companion.spToPx(percentOfWidth, context)
                .sp,
            color = colorResource(R.color.button_text_white),
            fontWeight = FontWeight.Bold,
            style = titleStyle,
            fontFamily = TypefaceProvider.fontFamily()
        )
        // The translated description is HTML; parsing it and calling toString strips the tags and
        // any styling spans, leaving plain text for Text.
        val textUpper = Html.fromHtml(
            configRepository.getSdk()
                .translate("android_message_payway_policies_description"), 63
        ).toString()
        // Only this Text receives the TextAlign argument; the title is placed by the Column's
        // horizontal alignment alone.
        Text(
            modifier = modifier,
            fontSize = DimensionHelper.Companion.spToPx(percentOfWidth, context)
                .sp,
            textAlign = spToPx,
            text = textUpper,
            color = colorResource(R.color.button_text_white),
            fontWeight = FontWeight.Normal,
            style = capsFor,
            fontFamily = TypefaceProvider.fontFamily()
        )
    }
}

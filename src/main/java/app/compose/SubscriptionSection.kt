/*
 * Shows the heading of a subscription offer: an optional logo and a translated description, both
 * keyed by the family of the first button. The logo asset name and the text key are built from
 * that family and looked up in ApaConfiguration. The description is parsed from HTML to plain text
 * and drawn at a size adjusted for font scale and screen height.
 */
package app.compose

import android.content.res.Resources
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Text
import androidx.compose.ui.unit.sp
import app.catalog.ButtonInfo
import app.config.ApaConfiguration
import app.contentlabel.DimensionHelper
import app.contentlabel.scaledDp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R

@androidx.compose.runtime.Composable
fun SubscriptionSection(strings: ApaConfiguration, subscriptions: MutableList<ButtonInfo>) {
    Column {
        // Requires a non-empty list whose first entry has a non-null family, otherwise this line
        // throws. Only that first entry is used.
        val family = subscriptions[0].family!!
        // The placeholder is replaced case-insensitively, so family "abc" looks up the asset
        // "transactional_abc_logo".
        val logoUrl = strings.getAsset("transactional_<KEY>_logo".replace("<KEY>", family, ignoreCase = true))
        // Without a logo URL, both the image and the spacing below it are skipped.
        if (!logoUrl.isNullOrEmpty()) {
            val context = LocalContext.current
            AsyncImage(
                model = ImageRequest.Builder(context).data(logoUrl).build(),
                contentDescription = subscriptions[0].family,
                modifier = Modifier.height(scaledDp(90f, context, true))
            )
            Spacer(modifier = Modifier.height(scaledDp(40f, context, true)))
        }
        // The translated label is parsed as HTML, and toString keeps only its text, dropping any
        // styling.
        val subscriptionsDescriptionText = android.text.Html.fromHtml(
            strings.translate(subscriptions[0].family + "_subscriptionDescription_title_label"),
            android.text.Html.FROM_HTML_MODE_COMPACT
        ).toString()
        val fontScale = LocalContext.current.resources.displayMetrics.scaledDensity
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // Dividing by scaledDensity means that when Compose turns the sp value back into pixels
        // with the same factor, the text renders near 28 pixels.
        val baseFontSize = 28 / fontScale
        // Shrinks the text proportionally on screens shorter than 1080 px
        val fontSize = (if (screenHeight < 1080f) baseFontSize * (screenHeight * 100 / 1080f / 100) else baseFontSize)
            .toInt().sp
        val myFont = FontFamily(
            Font(R.font.roboto_thin, FontWeight.Thin),
            Font(R.font.roboto_regular, FontWeight.Normal),
            Font(R.font.roboto_medium, FontWeight.Medium),
            Font(R.font.roboto_bold, FontWeight.Bold)
        )
        Text(
            text = subscriptionsDescriptionText,
            color = colorResource(id = R.color.text_white),
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold,
            fontFamily = myFont
        )
    }

}

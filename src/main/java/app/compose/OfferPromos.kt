/*
 * Renders up to three promotional offers, each a logo beside a line of text parsed from HTML.
 * promoList builds asset and translation keys from region, family and the suffixes One, Two and
 * Three, and looks them up in ApaConfiguration. It calls offerItem only when both values are
 * non-empty, then reports how many it rendered through totalPromos.
 */
package app.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.config.ApaConfiguration
import app.ui.compose.RobotoText
import androidx.compose.ui.text.style.TextAlign
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import android.content.res.Resources
import android.text.Html

@Composable
fun offerItem(image: String, offerText: String, family: String){
	// Holds the screen height in pixels, not a density, and drives the text scaling below.
	val density = Resources.getSystem().displayMetrics.heightPixels
	val sizeImageItem = (70).dp
	val mContext = LocalContext.current
	Row(
		Modifier
			.fillMaxWidth()
			.height(50.dp)
			.padding(top = 20.dp)
	) {

		Box(
			Modifier
				.fillMaxHeight()
				.width(60.dp),
			contentAlignment = Alignment.CenterStart
		) {
			AsyncImage(
				model = ImageRequest.Builder(mContext).data(image).build(),
				contentDescription = family,
				Modifier.width(sizeImageItem)
			)
		}
		RobotoText(
			Html.fromHtml(offerText, Html.FROM_HTML_MODE_COMPACT).toString(),
			Modifier.padding(horizontal = 10.dp),
			R.color.text_white,
			// text size shrinks proportionally on screens shorter than 1080 px
			(25f.toInt() / mContext.resources.displayMetrics.scaledDensity).let {
				// Example: with scaledDensity 1.5 the base size is 25 / 1.5 ≈ 16.7; at a height of
				// 720 the factor is 720 * 100 / 1080 / 100 ≈ 0.667, giving 11 after truncation.
				if (density < 1080f)
					it * (density * 100 / 1080f / 100)

				else
					it
			}.toInt(),
			FontWeight.Normal,
			TextAlign.Start
		)

	}
}

@Composable
fun promoList(apaConfig: ApaConfiguration, region: String, family: String, totalPromos: (Int) -> Unit) {
	var totalImages = 0
	val offersKey = listOf("One","Two","Three")
	Box(
		Modifier.fillMaxWidth()
	) {
		Column(
			Modifier.fillMaxWidth()
		) {
			(region + "_" + family).apply {
				offersKey.forEach { index ->
					val imageKey = this + "_subscriptionDescription_offer<Number>_logo".replace("<Number>",index)
					val labelKey = this + "_subscriptionDescription_offer<Number>_label".replace("<Number>",index)
					val image = apaConfig.getAsset(imageKey).orEmpty()
					val label = apaConfig.translate(labelKey);
					if (image.isNotEmpty() && label.isNotEmpty()){
						totalImages++
						offerItem(image, label, family)
					}
				}
			}
		}
		// Runs on every composition of this Box, after the loop has counted the offers shown.
		totalPromos.invoke(totalImages)
	}
}

/*
 * Draws one banner image fetched asynchronously from urlImage, with width and height each passed
 * through DimensionHelper.dpToPx before being applied as dp, then a fixed gap.
 */
package app.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.content.Content
import app.contentlabel.DimensionHelper
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun renderBanner(content: Content,urlImage: String,width: Float,height: Float) {
	val context = LocalContext.current
	val url = ImageRequest.Builder(context).data(urlImage).build()

	AsyncImage(
		model = url,
		contentDescription = content.typeCode().toString(),
		modifier = Modifier
			.width(DimensionHelper.dpToPx(width, context, true).dp)
			.height(DimensionHelper.dpToPx(height, context, true).dp)
	)
	// The gap is a square whose side comes from 24 run through the same helper, so it scales like
	// the image.
	Spacer(
		modifier = Modifier.size(DimensionHelper.dpToPx(24f, context, true).dp)
	)
}

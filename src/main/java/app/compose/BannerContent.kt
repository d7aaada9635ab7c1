/*
 * Draws a content banner: a fixed 331 by 187 box, scaled through scaledDp, filled by the content's
 * large image loaded asynchronously, with the content's label text drawn over it as a title when
 * that text is present. Box stacks its children in order, so the title sits on top of the image.
 */
package app.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.content.Content
import app.contentlabel.ContentLabels
import app.contentlabel.scaledDp
import app.contentlabel.Title
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun renderBanner(content: Content) {
    val context = LocalContext.current
    val title = ContentLabels(content).getLabelText(true)
    Box(
        modifier = Modifier
            .width(scaledDp(331f, context, true))
            .height(scaledDp(187f, context, true))
    ) {
        AsyncImage(
            model = ImageRequest.Builder(context).data(content.imageLarge).build(),
            contentDescription = content.effectiveGroupId,
            modifier = Modifier
                .width(scaledDp(331f, context, true))
                .height(scaledDp(187f, context, true))
        )
        if (!title.isNullOrEmpty()) {
            Title(title, 331f, 187f)
        }
    }
}

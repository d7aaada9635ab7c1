package app.contentlabel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import app.network.response.Label
import coil.compose.AsyncImage
import com.alrarix.clarovideo_atv.R

/**
 * The compose form of ContentLabels.addLabelsVertical: the labels stacked from the card's top-left
 * corner with a 16 unit inset. A text label draws its translated text in its own colours, an image
 * label the sdk asset of its url; other types and empty texts or urls draw nothing. No label is
 * wider than the card.
 */
@Composable
fun LabelList(labels: List<Label>, cardWidth: Float) {
    val context = LocalContext.current
    val session = SessionRepository.getInstance()
    val inset = DimensionHelper.dpToPx(16f, context, true).dp
    Column(
        modifier = Modifier
            .padding(start = inset, top = inset)
            .widthIn(max = DimensionHelper.dpToPx(cardWidth, context, true).dp)
    ) {
        for (label in labels) {
            val labelModifier = Modifier
                .padding(bottom = inset)
                .clip(RoundedCornerShape(DimensionHelper.dpToPx(5f, context, true).dp))
            when (label.type) {
                "text" -> if (!label.text.isNullOrEmpty()) {
                    Text(
                        text = session.sdk.translate(label.text),
                        modifier = labelModifier
                            .background(Color(android.graphics.Color.parseColor(label.backgroundColor!!.trim())))
                            .padding(DimensionHelper.dpToPx(12f, context, true).dp),
                        color = Color(android.graphics.Color.parseColor(label.textColor!!.trim())),
                        fontSize = scaledSp(16f, context),
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )
                }
                "image" -> if (!label.url.isNullOrEmpty()) {
                    AsyncImage(
                        model = session.sdk.getAsset(label.url),
                        contentDescription = label.type,
                        modifier = labelModifier.height(
                            DimensionHelper.dpToPx(DimensionHelper.scaleForHeight(64f), context, true).dp
                        )
                    )
                }
            }
        }
    }
}

/**
 * The compose form of ContentLabels.addPosterTitle: the title on one line along the bottom of a
 * card of the given size, over the poster-title gradient, cut with an ellipsis.
 */
@Composable
fun Title(title: String, width: Float, height: Float) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .width(DimensionHelper.dpToPx(width, context, true).dp)
            .height(DimensionHelper.dpToPx(height, context, true).dp),
        contentAlignment = Alignment.BottomStart
    ) {
        // The drawable is a shape, which painterResource cannot load, so it is drawn on the canvas.
        val background = context.getDrawable(R.drawable.background_poster_title)
        Box(modifier = Modifier.fillMaxWidth().drawBehind {
            background?.setBounds(0, 0, size.width.toInt(), size.height.toInt())
            background?.draw(drawContext.canvas.nativeCanvas)
        }) {
            Text(
                text = title,
                modifier = Modifier.padding(DimensionHelper.dpToPx(12f, context, true).dp),
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(28f, context),
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

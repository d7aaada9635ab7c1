/*
 * Renders text in a Roboto family built from four bundled weights, with size given as a plain
 * integer in sp and colour as a resource id. A null overflow falls back to clipping, and a null
 * maxLines means no line limit.
 */
package app.ui.compose

import androidx.annotation.ColorRes
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R
import font.AppFont
import font.AppFontWeight

@Composable
fun RobotoText(
    text: String,
    modifier: Modifier,
    @ColorRes colorRes: Int,
    textSize: Int,
    fontWeight: FontWeight,
    textAlign: TextAlign = TextAlign.Center,
    overflow: TextOverflow? = TextOverflow.Clip,
    maxLines: Int? = Int.MAX_VALUE,
    textStyle: TextStyle = TextStyle()
) {
    // colorResource resolves the id against the current configuration, for example night mode.
    val textColor = colorResource(colorRes)
    val size = textSize.sp
    // The family is rebuilt on each composition, and Compose matches the requested fontWeight
    // against these four weights to choose a face.
    val fontFamily = FontFamily(listOf(
        AppFont(R.font.roboto_thin, AppFontWeight.THIN),
        AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
        AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
        AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
    ).map {
        // Each AppFont becomes a Compose Font from its resource id, its weight's fontWeight and
        // its style's fontStyle.
        androidx.compose.ui.text.font.Font(it.resId, it.weight.fontWeight, it.style.fontStyle)
    })
    Text(
        text = text,
        modifier = modifier,
        color = textColor,
        fontSize = size,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        overflow = overflow ?: TextOverflow.Clip,
        maxLines = maxLines ?: Int.MAX_VALUE,
        style = textStyle
    )
}

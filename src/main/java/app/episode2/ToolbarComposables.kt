/*
 * Holds one composable lambda for the toolbar's back control. It draws a row sized 270 by 48
 * scaled units, centered vertically, holding a back icon and a translated bold label.
 */
package app.episode2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import font.AppFont
import font.AppFontWeight
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R

object ToolbarComposables {
    /**
     * The font family is rebuilt each time this lambda composes, since nothing is remembered. Its
     * four AppFont entries (thin, regular, medium, bold) are mapped to Compose Font objects by
     * resource id, weight and style.
     */
    @JvmField
    val lambda2: @Composable () -> Unit = { val robotoFontFamily = FontFamily(listOf(AppFont(R.font.roboto_thin,
        AppFontWeight.THIN),AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),AppFont(R.font.roboto_medium,
        AppFontWeight.MEDIUM),AppFont(R.font.roboto_bold,
        AppFontWeight.BOLD)).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) })
        
        Row(modifier = (Modifier.width(scaledDp(270f, LocalContext.current, true))).height(scaledDp(48f, LocalContext.current, true)),verticalAlignment = Alignment.CenterVertically)
        {
            // Coil loads the icon from a drawable resource id. Only its height is set, at 30
            // scaled units.
            AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(R.drawable.ic_back).build(),
                contentDescription = "ic_back",
                modifier = (Modifier.height(scaledDp(30f, LocalContext.current, true))))
            // The label is looked up by key from the session strings. Its padding is a fixed 8.dp,
            // while its font size goes through scaledSp.
            Text(text = SessionRepository.instance.sdk.translate("top_head_option_button_back"),
                modifier = Modifier.padding(horizontal = 8.dp),
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(29f, LocalContext.current),
                fontWeight = FontWeight.Bold,
                fontFamily = robotoFontFamily)
        } }
}

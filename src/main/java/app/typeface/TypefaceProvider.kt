package app.typeface

import android.graphics.Typeface
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.core.content.res.ResourcesCompat
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.ClaroApplication
import font.AppFont
import font.AppFontWeight
import ui.text.font.FontWeight

/** The app's font: Roboto in four weights from res/font, for Compose and for views. */
object TypefaceProvider {
    val fonts: List<AppFont> = listOf(
        AppFont(R.font.roboto_thin, AppFontWeight.THIN),
        AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
        AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
        AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
    )

    fun fontFamily(): FontFamily =
        FontFamily(fonts.map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) })

    /** The Roboto file nearest to [weight] (light as thin, black as bold); null before the app starts. */
    fun getTypeface(weight: FontWeight = FontWeight.NORMAL): Typeface? {
        val context = ClaroApplication.appContext ?: return null
        val resId = when (weight) {
            FontWeight.THIN, FontWeight.LIGHT -> R.font.roboto_thin
            FontWeight.NORMAL -> R.font.roboto_regular
            FontWeight.MEDIUM -> R.font.roboto_medium
            FontWeight.BOLD, FontWeight.BLACK -> R.font.roboto_bold
        }
        return ResourcesCompat.getFont(context, resId)
    }
}

/*
 * Holds shared Compose styling for buttons and text: four-state button color sets built with
 * ButtonDefaults.buttonColors from color resources, a vertical button padding, and a Roboto text
 * style whose metrics are scaled through the current context. Every function is @Composable
 * because colorResource and LocalContext read from the composition, so they must be called inside
 * a composable rather than from plain code. The functions share no state, and each call resolves
 * its resources again.
 */
package app.error

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.contentlabel.spToPx
import com.alrarix.clarovideo_atv.R

object AppStyles {
    /**
     * Vertical-only 4 dp padding; any horizontal padding is left to the caller.
     */
    val buttonPadding = PaddingValues(vertical = 4.dp)

    @Composable
    fun welcomeButtonColors(): ButtonColors {
        // The welcome and red sets are the only ones whose disabled background differs from the
        // enabled one; the others only dim the text when disabled.
        return ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.welcome_buttons_bar),
            contentColor = colorResource(id = R.color.button_text_white),
            disabledBackgroundColor = colorResource(id = R.color.welcome_snack_bar),
            disabledContentColor = colorResource(id = R.color.button_text_white_disabled)
        )
    }

    @Composable
    fun redButtonColors(): ButtonColors {
        return ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.base_red_button),
            contentColor = colorResource(id = R.color.button_text_white),
            disabledBackgroundColor = colorResource(id = R.color.base_red_button_disabled),
            disabledContentColor = colorResource(id = R.color.button_text_white_disabled)
        )
    }

    @Composable
    fun purpleButtonColors(): ButtonColors {
        // Enabled and disabled use the same purple background, so the disabled state shows only
        // through the text color.
        return ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.base_purple_button),
            contentColor = colorResource(id = R.color.button_text_white),
            disabledBackgroundColor = colorResource(id = R.color.base_purple_button),
            disabledContentColor = colorResource(id = R.color.button_text_white_disabled)
        )
    }

    @Composable
    fun grayButtonColors(): ButtonColors {
        return ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.base_gray_button),
            contentColor = colorResource(id = R.color.button_text_white),
            disabledBackgroundColor = colorResource(id = R.color.base_gray_button),
            disabledContentColor = colorResource(id = R.color.button_text_white_disabled)
        )
    }

    @Composable
    fun robotoTextStyle(): TextStyle {
        val context = LocalContext.current
        // Size 32, tracking -0.51 and line height 38 all go through the same spToPx call with this
        // context.
        val fontSize = 32.spToPx(context)
        val letterSpacing = (-0.51).spToPx(context)
        val lineHeight = 38.spToPx(context)

        // Registering four weights lets a caller copy this style with Thin, Medium or Bold and get
        // the matching Roboto file; the style itself asks for Normal, which resolves to
        // roboto_regular.
        val fonts = listOf(
            Font(R.font.roboto_thin, FontWeight.Thin),
            Font(R.font.roboto_regular, FontWeight.Normal),
            Font(R.font.roboto_medium, FontWeight.Medium),
            Font(R.font.roboto_bold, FontWeight.Bold)
        )

        val fontFamily = FontFamily(fonts)

        return TextStyle(
            fontSize = fontSize,
            fontWeight = FontWeight.Normal,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            lineHeight = lineHeight,
        )
    }

    @Composable
    fun offerButtonColors(): ButtonColors {
        // Unlike the other sets, enabled text here is black rather than the shared white, while
        // disabled text still uses button_text_white_disabled.
        return ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.offer_detail_button),
            contentColor = colorResource(id = R.color.background_black),
            disabledBackgroundColor = colorResource(id = R.color.offer_detail_button),
            disabledContentColor = colorResource(id = R.color.button_text_white_disabled)
        )
    }
}

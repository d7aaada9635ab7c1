/*
 * Function object that resolves a typeface for a SpanStyle through the injected provider and
 * attaches it to the spannable over the given range.
 */
package app.text

import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight

class TypefaceSpanAction(
    val spannable: Spannable,
    val typefaceProvider: (FontFamily?, FontWeight, FontStyle, FontSynthesis) -> Typeface
) : (SpanStyle, Int, Int) -> Unit {

    override fun invoke(style: SpanStyle, start: Int, end: Int) {
        val family = style.fontFamily
        // Unset attributes default to Normal weight, Normal style and All synthesis, so Bold alone
        // calls the provider with Bold, Normal and All; the family stays nullable.
        val weight = style.fontWeight ?: FontWeight.Normal
        val fontStyle = FontStyle(style.fontStyle?.value ?: FontStyle.Normal.value)
        val synthesis = FontSynthesis(style.fontSynthesis?.value ?: FontSynthesis.All.value)

        val typeface = typefaceProvider(family, weight, fontStyle, synthesis)
        // Exclusive-exclusive, so text inserted at either edge does not take this typeface.
        spannable.setSpan(TypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/*
 * Converts a Compose locale list, order kept, into an Android LocaleList, which is either wrapped
 * in a LocaleSpan for spanned text or set directly on a TextPaint.
 */
package app.text

import android.os.LocaleList
import android.text.TextPaint
import android.text.style.LocaleSpan
import androidx.compose.ui.text.intl.LocaleList as ComposeLocaleList
import androidx.compose.ui.text.intl.toJavaLocale

object LocaleSpans {

    /**
     * The return type is Any, but the value is a LocaleSpan.
     */
    fun createLocaleSpan(localeList: ComposeLocaleList): Any {
        val androidLocales = localeList.map { it.toJavaLocale() }.toTypedArray()
        return LocaleSpan(LocaleList(*androidLocales))
    }

    fun applyTextLocales(textPaint: TextPaint, localeList: ComposeLocaleList) {
        val androidLocales = localeList.map { it.toJavaLocale() }.toTypedArray()
        textPaint.textLocales = LocaleList(*androidLocales)
    }
}

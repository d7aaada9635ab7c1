/*
 * Converts an HTML string to its plain text through Html.fromHtml.
 */
package app.webview

import android.text.Html

fun String.htmlToText(flags: Int = Html.FROM_HTML_MODE_LEGACY): String =
    Html.fromHtml(this, flags).toString()

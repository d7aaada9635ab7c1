package app.webview

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

/**
 * The styled text of an HTML fragment (bold, italics, links…), as Compose draws it.
 */
fun fromHtml(html: String): AnnotatedString = AnnotatedString.fromHtml(html)

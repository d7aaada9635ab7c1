/*
 * String helpers that detect a /v<number>/ path segment and shorten text with a trailing ellipsis.
 */
package app.contentlabel

import java.util.regex.Pattern

fun String.hasApiVersion(): Boolean {
    val pattern = Pattern.compile("/v[0-9]+/")
    return pattern.matcher(this).find()
}

fun String.truncateWithEllipsis(length: Int): String {
    return if (this.length > length) {
        this.take(length - 3) + "..."
    } else {
        this
    }
}

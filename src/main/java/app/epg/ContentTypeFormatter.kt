package app.epg

/**
 * Names a guide entry's content type code (ContentItem.getContentTypeCode: 1 series, 2 movie,
 * 3 live) the way the analytics events report content_type; any other code gives "".
 */
object ContentTypeFormatter {
    fun format(code: Int): String = when (code) {
        1 -> "serie"
        2 -> "pelicula"
        3 -> "canal tv"
        else -> ""
    }
}

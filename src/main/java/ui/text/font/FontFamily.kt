package ui.text.font

/**
 * FontFamily defines a logically related set of fonts. For example, the font family named "Arial"
 * may be represented in different styles and weights:
 * - Arial Regular
 * - Arial Italic
 * - Arial Bold
 * - Arial Bold Italic
 */
sealed interface FontFamily {
    /**
     * Returns the list of [Font]s contained in this [FontFamily].
     */
    val fonts: List<Font>

    /**
     * Measure the ascent of the font.
     */
    fun measureAscent(style: FontStyle): Int

    /**
     * Measure the descent of the font.
     */
    fun measureDescent(style: FontStyle): Int

    /**
     * Measure the line height of the font.
     */
    fun measureLineHeight(style: FontStyle): Int

    /**
     * Measure the leading of the font.
     */
    fun measureLeading(style: FontStyle): Int

}

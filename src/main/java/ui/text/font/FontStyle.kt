package ui.text.font

/**
 * Allows italic or upright faces to be selected.
 *
 * @param value the style value.
 */
enum class FontStyle(val value: Int, typefaceStyle: Int) {
    /**
     * Upright font style.
     *
     */
    NORMAL(0, 0),
    /**
     * Italic font style.
     *
     */
    ITALIC(1, 2)
}

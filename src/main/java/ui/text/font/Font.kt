package ui.text.font

/**
 * Information about a font face.
 *
 * @param index the index of the font.
 * @param weight the weight of the font.
 * @param style the style of the font.
 */
class Font(val index: Int, val weight: FontWeight = FontWeight.NORMAL, val style: FontStyle = FontStyle.NORMAL)

package ui.text.font

import font.FontWeight as PlatformFontWeight

/**
 * Describes the weight of the font.
 */
enum class FontWeight (val platformWeight: PlatformFontWeight){
    /**
     * Thin weight.
     */
    THIN(PlatformFontWeight.Thin),
    /**
     * Light weight.
     */
    LIGHT(PlatformFontWeight.Light),

    /**
     * Regular or normal weight.
     */
    NORMAL(PlatformFontWeight.Normal),

    /**
     * Medium weight.
     */
    MEDIUM(PlatformFontWeight.Medium),

    /**
     * Bold weight.
     */
    BOLD(PlatformFontWeight.Bold),
    /**
     * Black weight. It is declared last, so it has the highest ordinal.
     */
    BLACK(PlatformFontWeight.Black)
}

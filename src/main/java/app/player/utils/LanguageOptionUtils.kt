/*
 * Helpers that find a LanguageOption in a list by its optionId and derive from it a contentId, a
 * default optionId, or a DRM key-system string.
 */
package app.player.utils

import app.catalog.model.LanguageOption

fun findLanguageName(optionId: String, options: List<LanguageOption>): String? =
    findOptionByLanguage(options, optionId)?.contentId

fun findOptionByLanguage(options: List<LanguageOption>, languagePref: String): LanguageOption? =
    options.firstOrNull { option -> option.optionId == languagePref }

// Falls back to the first option when none is marked as current.
fun defaultLanguage(options: List<LanguageOption>): String =
    options.firstOrNull { option -> option.isCurrent == true }?.optionId
        ?: options[0].optionId

fun pickDrmKeySystem(optionId: String, options: List<LanguageOption>): String {
    val encodes = options.firstOrNull { option -> option.optionId == optionId }?.encodes
    // Returns "dashwv_ma" only when the matching option's encodes contains it; a missing option or
    // null encodes falls back to "dashwv".
    return if (encodes != null && encodes.contains("dashwv_ma")) "dashwv_ma" else "dashwv"
}

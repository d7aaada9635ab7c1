package app.player.utils

import app.config2.LocalSettings

/**
 * Loads the language preference stored under [languageId] for the subtitles, with `""` as the default value.
 */
class SubtitleLanguageCoroutine(private val repository: LocalSettings,
                                               private val languageId: String) {
    /**
     * The result is untyped, so callers must check it is a String first.
     */
    suspend operator fun invoke(): Any? = repository.load(languageId, "")
}

/*
 * Saves a language id and display name to local settings as one suspending call.
 */
package app.channeloptions

import app.config2.LocalSettings

class SaveLanguageCoroutine(
    private val repository: LocalSettings,
    private val languageId: String,
    private val languageName: String
) {
    suspend operator fun invoke() {
        repository.save(languageId, languageName)
    }
}

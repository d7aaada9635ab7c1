/*
 * Selecting a language track stores its id in the shared state, then reports the track and its
 * track type to the change callback.
 */
package app.channeloptions

import androidx.compose.runtime.MutableState
import app.media.LanguageTrack
import app.media.TrackType

class LanguageSelectAction(
    private val selectedLanguage: MutableState<String>,
    private val language: LanguageTrack,
    private val onLanguageChange: (TrackType, LanguageTrack) -> Unit,
    private val languageItem: TrackType
) : () -> Unit {
    override fun invoke() {
        // The state is written before the callback runs, so the callback sees the new selection.
        selectedLanguage.value = language.languageId
        onLanguageChange(languageItem, language)
    }
}

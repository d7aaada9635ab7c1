/*
 * Preference edit that stores the given hks value, or an empty string when it is null.
 */
package app.config

import prefs.PrefsEditor

internal class SaveHksAction(private val hks: String?) : suspend (PrefsEditor) -> Unit {
    override suspend operator fun invoke(editor: PrefsEditor) {
        editor[AppConfig.hks] = hks.orEmpty()
    }
}

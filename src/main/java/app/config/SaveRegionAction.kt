package app.config

import prefs.PrefsEditor

/**
 * Writes the given region into the preferences through the supplied editor.
 */
internal class SaveRegionAction(private val region: String) {
    suspend operator fun invoke(editor: PrefsEditor) {
        editor.put(AppConfig.region, region)
    }
}

/*
 * Preference edit that writes the given region under the region key when it is invoked.
 */
package app.config

import prefs.PrefsEditor

internal class SaveRegionAction(private val region: String) : suspend (PrefsEditor) -> Unit {
    override suspend operator fun invoke(editor: PrefsEditor) {
        editor[AppConfig.region] = region
    }
}

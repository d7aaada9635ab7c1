package prefs

import app.config.AppConfig

/**
 * Runs one edit transaction on the configuration store; the action writes its keys into the
 * editable snapshot.
 */
object PreferencesEditor {
    suspend fun edit(store: AppConfig, action: suspend (PrefsEditor) -> Unit) {
        store.edit(action)
    }
}

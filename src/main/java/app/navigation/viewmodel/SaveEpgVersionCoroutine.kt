/*
 * Stores the EPG version string in local settings under the key epg_version.
 */
package app.navigation.viewmodel

import app.config2.LocalSettings

class SaveEpgVersionCoroutine(
    private val repository: LocalSettings,
    private val epgVersion: String
) {
    suspend fun run() {
        repository.save("epg_version", epgVersion)
    }
}

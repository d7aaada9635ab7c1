/*
 * Saves the given UUID's string form under device_id in the secure local settings.
 */
package app.contentlabel

import app.config2.LocalSettings
import java.util.UUID

suspend fun generateUuidCoroutine(
    repository: LocalSettings,
    deviceInfo: DeviceInfo,
    uuid: UUID
) {
    repository.saveSecure("device_id", uuid.toString())
}

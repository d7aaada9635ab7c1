/*
 * Loads device_id from the secure settings into resultHolder and returns a Result.
 */
package app.contentlabel

import app.config2.LocalSettings
import kotlin.jvm.internal.Ref

suspend fun getDeviceIdCoroutine(
    repository: LocalSettings,
    deviceInfo: DeviceInfo,
    resultHolder: Ref.ObjectRef<String?>
): Result<String?> =
    runCatching {
        // A thrown load error is caught into the Result and leaves resultHolder unchanged.
        repository.loadSecure("device_id")
    }.onSuccess { resultHolder.element = it }

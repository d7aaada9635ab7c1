/*
 * Loads a setting, with null becoming empty, and copies it into output only on success; a failure
 * comes back inside the Result.
 */
package app.search.viewmodel

import app.config2.LocalSettings
import kotlin.jvm.internal.Ref

internal suspend fun LocalSettings.languagePreferenceCoroutine(
    key: String,
    output: Ref.ObjectRef<String>
): Result<String> {
    val result = runCatching {
        load(key, "") ?: ""
    }
    result.onSuccess { output.element = it }
    return result
}

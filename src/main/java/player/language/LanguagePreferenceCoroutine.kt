/*
 * Reads the setting stored under key and, only if loading does not throw, writes it into result;
 * failures leave result unchanged.
 */
package player.language

import app.config2.LocalSettings
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.languagePreferenceCoroutine(
    preferences: LocalSettings,
    key: String,
    result: Ref.ObjectRef<String>
) =
    runCatching {
        preferences.load(key, "")
    }.onSuccess {
        result.element = it
    }

/*
 * Suspends until the metadata flow emits and returns that first value; later emissions are not
 * read.
 */
package app.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import model.ConfigMetadata

internal class TranslationsLocalLoader(private val flow: Flow<ConfigMetadata>) {
    suspend fun load(): ConfigMetadata = flow.first()
}

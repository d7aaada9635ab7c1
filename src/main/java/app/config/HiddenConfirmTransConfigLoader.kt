/*
 * Suspends until the metadata flow emits, then returns only that first value.
 */
package app.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import model.ConfigMetadata

class HiddenConfirmTransConfigLoader(
    private val flow: Flow<ConfigMetadata>
) {
    suspend operator fun invoke(): ConfigMetadata = flow.first()
}

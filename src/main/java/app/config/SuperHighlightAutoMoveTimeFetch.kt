/*
 * Suspends until the given metadata flow emits once and returns that first value, ignoring later
 * emissions.
 */
package app.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import model.ConfigMetadata

class SuperHighlightAutoMoveTimeFetch(
    private val configFlow: Flow<ConfigMetadata>
) {
    suspend operator fun invoke(): ConfigMetadata {
        return configFlow.first()
    }
}

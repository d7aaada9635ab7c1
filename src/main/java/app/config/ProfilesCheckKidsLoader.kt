/*
 * Suspends until the flow emits, then returns that first ConfigMetadata whole.
 */
package app.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import model.ConfigMetadata

suspend fun Flow<ConfigMetadata>.loadProfilesCheckKids(): ConfigMetadata {
    return this.first()
}

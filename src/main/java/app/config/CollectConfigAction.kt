/*
 * Suspends until the given flow emits once, then returns that first ConfigMetadata and stops
 * collecting.
 */
package app.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import model.ConfigMetadata

class CollectConfigAction constructor(private val flow: Flow<ConfigMetadata>) {
    suspend operator fun invoke(): ConfigMetadata = flow.first()
}

/*
 * Returns the first value of this context's stored metadata flow, suspending until it emits.
 */
package app.config

import android.content.Context
import kotlinx.coroutines.flow.first
import model.ConfigMetadata

suspend fun Context.loadProfileConfiguration(): ConfigMetadata {
    return AppConfig.getDataStore3(this).metadataFlow.first()
}

package app.config

import android.content.Context
import kotlinx.coroutines.flow.first
import model.ConfigMetadata

/**
 * Suspends until the data store emits, then returns that single snapshot.
 */
suspend fun Context.loadProfileConfiguration(): ConfigMetadata {
    return ConfigDataStore.getDataStore(this).getMetadataFlow().first()
}

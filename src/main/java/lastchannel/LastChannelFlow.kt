/*
 * Maps each Preferences snapshot from the upstream flow to the string stored under channelKey,
 * emitting null when that key is absent. Every upstream emission produces exactly one emission,
 * repeated values included.
 */
package lastchannel

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastChannelFlow(
    private val upstream: Flow<Preferences>,
    private val provider: LastChannelProvider,
    private val channelKey: String,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect { prefs ->
            val channel = prefs[stringKey(channelKey)]
            collector.emit(channel)
        }
    }
}

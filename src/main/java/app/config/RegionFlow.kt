/*
 * Turns a stream of preference readers into a stream of the stored region string, with one
 * emission for each upstream reader.
 */
package app.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import prefs.PrefsReader

internal class RegionFlow(private val flow: Flow<PrefsReader>) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(RegionCollector(collector))
    }

    private class RegionCollector(private val collector: FlowCollector<String>) : FlowCollector<PrefsReader> {
        override suspend fun emit(value: PrefsReader) {
            // A missing region entry is sent downstream as an empty string instead of null.
            collector.emit(value[AppConfig.region] ?: "")
        }
    }
}

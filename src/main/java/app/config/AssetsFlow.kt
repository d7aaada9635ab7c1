/*
 * Turns a stream of preference readers into a stream of the stored assets string, with one
 * emission for each upstream reader.
 */
package app.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import prefs.PrefsReader

internal class AssetsFlow(private val flow: Flow<PrefsReader>) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(AssetsCollector(collector))
    }

    private class AssetsCollector(private val collector: FlowCollector<String>) : FlowCollector<PrefsReader> {
        override suspend fun emit(value: PrefsReader) {
            // A missing assets entry is sent downstream as an empty string, never as null.
            collector.emit(value[AppConfig.assets] ?: "")
        }
    }
}

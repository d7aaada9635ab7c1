/*
 * Forwards each preference reader's hks value downstream, using an empty string when it is absent.
 */
package app.config

import kotlinx.coroutines.flow.FlowCollector
import prefs.PrefsReader

internal class HksFlow(private val collector: FlowCollector<String>) : FlowCollector<PrefsReader> {

    override suspend fun emit(value: PrefsReader) {
        collector.emit(value[AppConfig.hks] ?: "")
    }
}

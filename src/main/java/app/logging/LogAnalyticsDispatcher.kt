/*
 * Analytics plugin that only writes to Logcat: start, custom screen events and track events each
 * emit a debug line under the tag, and isEnabled reports the constructor flag.
 */
package app.logging

import analytics.EventProvider
import analytics.Plugin
import android.content.Context
import android.util.Log
import app.providers.ProviderLabels
import app.providers.ProviderList
import app.providers.ProviderRules

class LogAnalyticsDispatcher(private val enabled: Boolean, context: Context) : Plugin {
    private val tag = "LoggerDispatcher"
    private val dispatcher = DispatcherSingleton.getInstance()

    override fun handleEvent(event: ProviderList) {
        super.handleEvent(event)
    }

    /**
     * The shared dispatcher is this plugin's provider identity and is passed to every label and
     * rule getter below.
     */
    override val type: EventProvider = dispatcher

    override val isEnabled: Boolean get() = enabled

    override fun start() {
        Log.d(tag, "Init Logger Analytics Dispatcher")
    }

    override fun handleCustomEvent(options: ProviderLabels) {
        Log.d(tag, "Tracking screenEvent ${options.getLabel(dispatcher)}, ${options.getSubtitle(dispatcher)}")
    }

    override val name: String = "LoggerDispatcher"

    override fun handleTrackEvent(data: ProviderRules) {
        Log.d(tag, "Tracking event ${data.getTitle(dispatcher)}, ${data.getFooter(dispatcher)}, ${data.getHint(dispatcher)}, ${data.getDetail(dispatcher)}, ${data.getExtras(dispatcher)}")
    }
}

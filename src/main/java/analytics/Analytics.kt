package analytics

import app.dispatch.EventDispatchException
import app.providers.ProviderList

/**
 * Dispatches events to the plugins.
 *
 * @property config AnalyticsConfig
 * @property plugins Array<out Plugin>
 */
class Analytics(private val config: AnalyticsConfig, private val plugins: Array<out Plugin>) {
    companion object {
        /**
         * Null until the first caller builds it.
         */
        var instance: Analytics? = null
    }

    private var exceptionHandler: ExceptionHandler = LogExceptionHandler()

    init {
        // Only enabled plugins are started, once, at construction; disabled ones are still kept in
        // plugins.
        plugins.forEach {
            if (it.isEnabled) {
                it.start()
            }
        }
    }

    fun track(vararg events: ProviderList) {
        // exit if global tracker is disabled
        if (config.enabled.not())
            return

        for (event in events) {
            // dispatch event to each plugin
            for (plugin in plugins) {
                // exit if this plugin is disabled
                if (config.pluginStates[plugin.type] == false)
                    return

                // A failing plugin is reported through exceptionHandler, and dispatch carries on
                // with the next plugin.
                try {
                    //execute tracker
                    plugin.handleEvent(event)
                } catch (e: Exception) {
                    // exception catch from each tracker
                    exceptionHandler.handleException(EventDispatchException(plugin, event, e))
                }
            }
        }
    }

    /**
     * Handles exceptions thrown while a plugin processes an event.
     */
    interface ExceptionHandler {
        fun handleException(e: Exception)
    }
}

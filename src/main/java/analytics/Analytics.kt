package analytics

import android.content.Context
import app.analytics2.FirebaseEventLogger
import app.analytics3.YouboraDispatcher
import app.dispatch.EventDispatchException
import app.logging.LogAnalyticsDispatcher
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

        /**
         * The shared instance, created on first use with the log, Youbora and Firebase
         * dispatchers; Youbora is the only one created with false.
         */
        fun with(context: Context): Analytics {
            if (instance == null) {
                val config = AnalyticsConfig()
                config.enabled = true
                instance = Analytics(
                    config,
                    arrayOf<Plugin>(
                        LogAnalyticsDispatcher(true, context),
                        YouboraDispatcher(false, context),
                        FirebaseEventLogger(true, context),
                    ),
                )
            }
            return instance!!
        }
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
                // skip if this plugin is disabled
                if (config.pluginStates[plugin.type] == false)
                    continue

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

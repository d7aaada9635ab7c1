/*
 * Bridges the app's plugin interface to a monitoring plugin. start() reads per-country options,
 * builds a MonitoringConfig, and stores the resulting plugin both locally and in the global
 * AnalyticsHolder slot. Custom and track events are then sent to that plugin's tracker, using
 * AnalyticsConfig's provider to pick labels, titles and extras. Events that arrive before start()
 * has run, or while the plugin has no tracker, are dropped silently.
 */
package app.analytics3

import analytics.EventProvider
import analytics.Plugin
import android.content.Context
import app.config.YouboraOptions
import app.config2.SessionRepository
import app.providers.ProviderLabels
import app.providers.ProviderList
import app.providers.ProviderRules
import monitoring.Monitoring
import monitoring.MonitoringConfig
import monitoring.MonitoringPlugin

class YouboraDispatcher(val enabled: Boolean, val context: Context) : Plugin {
    private var analyticsPlugin: AnalyticsHolder? = null
    override val type: EventProvider
    override val isEnabled: Boolean
        get() = enabled
    override val name: String = "YouboraDispatcher"

    init {
        // Every dispatcher uses the shared AnalyticsConfig as its provider, so it always asks
        // events for that provider's text.
        type = AnalyticsConfig.instance
    }

    override fun start() {
        val country = SessionRepository.instance.country
        val smartLibConfig = YouboraOptions.loadOptions(context, country)
        // When the options hold no "analytics" entry, the fallback has isEnabled false and no
        // account code or host, so the plugin is still built with empty strings.
        val config = smartLibConfig.getOrDefault("analytics", YouboraOptions(false, null, null))

        Monitoring.setLogLevel(Monitoring.LogLevel.VERBOSE)
        val options = MonitoringConfig()
        options.debug = true
        options.isEnabled = config.enabled
        options.accountCode = config.accountCode ?: ""
        options.host = config.host ?: ""
        val plugin = MonitoringPlugin(options, context)

        analyticsPlugin = AnalyticsHolder(plugin)
        // The global slot is overwritten on each start(), so the most recently started
        // dispatcher's plugin is the one other code sees.
        AnalyticsHolder.instance = analyticsPlugin
    }

    override fun handleCustomEvent(event: ProviderLabels) {
        analyticsPlugin?.let {
            val tracker = it.plugin?.tracker ?: return@let
            val label = event.getLabel(type)
            tracker.track(label, HashMap())
        }
    }

    override fun handleTrackEvent(e: ProviderRules) {
        analyticsPlugin?.let {
            val tracker = it.plugin?.tracker ?: return@let

            val title = e.getTitle(type)
            val rules = e.getExtras(type)
            val rulesJava = LinkedHashMap<String, String>()
            rules.forEach { (key: String, value: Any?) ->
                when (value) {
                    is Boolean -> {
                        // Booleans are flattened to "1"/"0", so true becomes "1". Any other value,
                        // including null, goes through toString(), so null becomes "null".
                        rulesJava[key] = if (value) "1" else "0"
                    }

                    else -> {
                        rulesJava[key] = value.toString()
                    }
                }
            }
            // The dimension and info maps are passed empty to every handler's report call.
            val dims = HashMap<String, Double>()
            val infos = HashMap<String, String>()
            tracker.handlers.forEach {
                it.report(title, rulesJava, dims, infos)

            }
        }
    }

    override fun handleEvent(event: ProviderList) {
        super.handleEvent(event)
    }
}

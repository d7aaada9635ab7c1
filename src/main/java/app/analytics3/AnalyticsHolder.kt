/*
 * Wraps an optional monitoring plugin, with one global mutable instance slot.
 */
package app.analytics3

import monitoring.MonitoringPlugin

class AnalyticsHolder(val plugin: MonitoringPlugin?) {
    companion object {
        var instance: AnalyticsHolder? = null
    }
}

/*
 * A single shared EventProvider: the companion's lazy instance defers to a nested object holding
 * the one LoggerSettings.
 */
package app.analytics2

import analytics.EventProvider

class LoggerSettings private constructor() : EventProvider{

    companion object InstanceHolder {
        val instance : LoggerSettings by lazy {
            Holder.instance
        }
    }

    private object Holder {
        val instance = LoggerSettings()
    }

}

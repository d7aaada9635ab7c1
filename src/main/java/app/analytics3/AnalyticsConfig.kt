/*
 * Provides one shared AnalyticsConfig, created lazily through a private holder object, that acts
 * as an EventProvider.
 */
package app.analytics3

import analytics.EventProvider

class AnalyticsConfig private constructor(): EventProvider {

    companion object {
        @JvmStatic
        val instance by lazy {
            ConfigInstanceHolder.instance
        }
    }

    private object ConfigInstanceHolder {
        val instance = AnalyticsConfig()
    }



}

/*
 * A contract for the allowed and blocked analytics providers, plus a support check for each
 * provider.
 */
package app.providers

import analytics.EventProvider

interface ProviderList {
    fun getAllowed(): List<EventProvider>
    fun getBlocked(): List<EventProvider>
    fun isSupported(provider: EventProvider): Boolean
}

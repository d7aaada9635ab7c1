/*
 * Extends the allowed and blocked provider lists with a label and a subtitle for each provider.
 */
package app.providers

import analytics.EventProvider

interface ProviderLabels : ProviderList {
    fun getLabel(provider: EventProvider): String
    fun getSubtitle(provider: EventProvider): String
}

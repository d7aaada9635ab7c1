/*
 * Unchecked error for a failed dispatch that names the plugin and the event's runtime class and
 * keeps the cause.
 */
package app.dispatch

import analytics.Plugin
import app.providers.ProviderList

class EventDispatchException(plugin: Plugin, event: ProviderList, cause: Throwable?) :
    RuntimeException("${plugin.name} dispatcher couldn't fire \"${event::class.java.name}\" event",
        cause)

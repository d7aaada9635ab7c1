/*
 * Supplies one shared EventProvider instance, created on the first getInstance call through a lazy
 * holder; the private constructor blocks other instances.
 */
package app.logging

import analytics.EventProvider

class DispatcherSingleton private constructor() : EventProvider {
    companion object {
        private val lazyInstance: DispatcherSingleton by lazy { DispatcherHolder.instance }

        fun getInstance(): DispatcherSingleton = lazyInstance
    }

    private object DispatcherHolder {
        val instance = DispatcherSingleton()
    }

}

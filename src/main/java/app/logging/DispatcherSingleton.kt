package app.logging

import analytics.EventProvider

/**
 * The private constructor leaves the holder object as the only creator, so there is one instance
 * per process.
 */
class DispatcherSingleton private constructor() : EventProvider {
    companion object {
        /**
         * Created on the first getInstance call.
         */
        private val instance: DispatcherSingleton by lazy { DispatcherHolder.instance }

        fun getInstance(): DispatcherSingleton = instance
    }

    private object DispatcherHolder {
        val instance = DispatcherSingleton()
    }

}

package analytics

/**
 * Both settings are mutable and are read on every Analytics.track call.
 */
class AnalyticsConfig {

    /**
     * Global enable or disable
     *
     */
    var enabled: Boolean = true

    /**
     * Plugin states
     *
     */
    val pluginStates = PluginStateMap<EventProvider>()

    /**
     * A LinkedHashMap, so plugin states keep insertion order; both overrides only delegate to the
     * superclass.
     */
    class PluginStateMap<Key : Any?>: LinkedHashMap<Key, Boolean>() {
        /**
         * Returns true if this map maps one or more keys to the
         * specified [value].
         */
        override fun containsValue(value: Boolean): Boolean = super.containsValue(value)

        /**
         * Removes the specified key and its corresponding value from this map.
         *
         * @return true if the entry was removed.
         */
        override fun remove(key: Key, value: Boolean): Boolean = super.remove(key, value)
    }
}

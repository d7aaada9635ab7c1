package analytics

/**
 * The dispatchers handed to [Analytics] are its plugins.
 */
typealias AnalyticsDispatcher = Plugin

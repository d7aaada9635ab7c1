package analytics

/**
 * Marks an event destination. A plugin's type is one; events list them as allowed or blocked and
 * key their title and extras by them.
 */
interface EventProvider

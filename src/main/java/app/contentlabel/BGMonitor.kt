/*
 * Holds an optional coroutine Job, with one shared instance kept in the companion.
 */
package app.contentlabel

import kotlinx.coroutines.Job

class BGMonitor {
    var scope: Job? = null

    companion object {
        var instance: BGMonitor? = null
    }
}

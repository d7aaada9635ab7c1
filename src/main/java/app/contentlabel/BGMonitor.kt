package app.contentlabel

import kotlinx.coroutines.Job

/**
 * Both the job and the shared instance start out null.
 */
class BGMonitor {
    private var job: Job? = null

    companion object {
        private var instance: BGMonitor? = null
    }
}

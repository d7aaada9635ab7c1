package dortano

import kotlinx.coroutines.coroutineScope

class DortaNo{
    var viewModel :DortaNoViewModel? = null
    /**
     * Six hours: 6 * 60 * 60 * 1000 = 21,600,000 ms.
     */
    var refreshIntervalMillis :Long=6*60*60*1000

    init {
        viewModel  = DortaNoViewModel()
    }

    /**
     * Runs the periodic reload in the caller's coroutine until that coroutine is cancelled.
     */
    suspend fun start() = coroutineScope {
        DortaNoInitJob(this@DortaNo).run(this)
    }

    companion object {

        var instance :DortaNo? = null

    }
}

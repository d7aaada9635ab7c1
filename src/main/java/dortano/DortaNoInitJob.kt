package dortano

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DortaNoInitJob(private val monitor: DortaNo) {

    // Waits one interval, then reloads the APA data once per interval for as long as the coroutine lives
    suspend fun run(scope: CoroutineScope){
        delay(monitor.refreshIntervalMillis)
        while (true) {
            // Each reload runs in its own child coroutine, so a slow load never pushes back the
            // next tick.
            scope.launch(Dispatchers.Main) {
                    monitor.viewModel?.loadApaData()
            }
            delay(monitor.refreshIntervalMillis)
        }
    }
}

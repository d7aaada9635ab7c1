/*
 * Polls reminders while the manager is running. Each round launches an IO job that reads the first
 * config metadata, sets the reminder timeout offset and loads reminders, then waits pollInterval
 * before the next round.
 */
package reminder

import android.util.Log
import app.config.AppConfig
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class TvReminderManagerInitJob(
    private val scope: CoroutineScope,
    private val manager: TVReminderManager
) {
    suspend fun run() {
        while (manager.running) {
            // The launch is not awaited, so a job slower than pollInterval overlaps the next
            // round.
            scope.launch(Dispatchers.IO) {
                Log.d(manager.tag, "request loggedIn task")
                val metadataFlow = AppConfig.getInstance(manager.context).metadataFlow
                // runBlocking blocks this IO thread until the metadata flow emits its first value.
                val configMetadata = runBlocking { metadataFlow.first() }
                // An empty sentinelRemindersInterval falls back to the default offset; non-numeric text makes
                // toInt throw inside the launched job.
                manager.reminderTimeoutOffsetMinutes = configMetadata.sentinelRemindersInterval.ifEmpty {
                    manager.defaultReminderTimeoutOffsetMinutes.toString()
                }.toInt()
                manager.loadReminders()
            }
            // The running flag is checked again only after this delay.
            delay(manager.pollInterval)
        }
        Log.d(manager.tag, "End of the loop for the service")
    }
}

package reminder

import com.alrarix.cv_adrtv.reminder.ReminderView
import kotlinx.coroutines.delay

internal class ReminderViewFocusJob(private val view: ReminderView) {
    /**
     * Requests focus on the container of the reminder view after a short delay.
     */
    suspend fun run() {
        // Waits 150 ms first; a null binding or container skips focusing.
        delay(150L)
        view.binding?.root?.requestFocus()
    }
}

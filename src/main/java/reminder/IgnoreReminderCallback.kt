/*
 * A reminder callback that discards the reminder it receives.
 */
package reminder

import app.reminder.ReminderData

internal object IgnoreReminderCallback : (ReminderData) -> Unit {
    override fun invoke(reminder: ReminderData) {}
}

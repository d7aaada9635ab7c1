/*
 * Reconciles scheduled alarms with a freshly fetched reminder list. The list replaces the
 * manager's cache, alarms whose reminder has vanished are cancelled, and reminders without an
 * alarm are scheduled.
 */
package reminder

import app.reminder.ReminderData
import com.alrarix.cv_adrtv.reminder.TVReminderManager

internal class ReminderListSyncAction(
    private val manager: TVReminderManager
) : (List<ReminderData>) -> Unit {

    override fun invoke(reminderList: List<ReminderData>) {
        manager.cachedReminders.clear()
        manager.cachedReminders.addAll(reminderList)

        // Example: existing alarms a and b with a fetched list of b and c cancels a and schedules
        // c.
        if (manager.alarmIds.isNotEmpty()) {
            val reminderIdsResult = mutableListOf<String>()
            // Cancelling needs a non-empty cache, so an empty fetched list never cancels existing
            // alarms.
            manager.alarmIds.forEach { id -> // Check for deleted reminders.
                if (manager.cachedReminders.isNotEmpty() &&
                    manager.cachedReminders.none { reminder -> reminder.reminderId == id }
                ) {
                    reminderIdsResult.add(id)
                }
            }

            if (reminderIdsResult.isNotEmpty()) {
                reminderIdsResult.forEach { id ->
                    manager.cancelAlarm(id) // Cancels the reminder
                }
                reminderIdsResult.clear()
            }

            if (manager.cachedReminders.isNotEmpty()) {
                manager.cachedReminders.forEach { reminder ->
                    if (!manager.alarmIds.contains(reminder.reminderId)) { // New reminders.
                        manager.scheduleAlarm(reminder) // Programar el recordatorio
                    }
                }
            }
        } else if (manager.cachedReminders.isNotEmpty()) {
            // With no alarms yet, every cached reminder is scheduled.
            manager.cachedReminders.forEach { reminder ->
                manager.scheduleAlarm(reminder)
            }
        }
    }
}

package reminder

import app.reminder.ReminderData
import com.alrarix.cv_adrtv.reminder.TVReminderManager

internal class ReminderListSyncAction(
    private val manager: TVReminderManager
) : (List<ReminderData>) -> Unit {

    override fun invoke(reminderList: List<ReminderData>) {
        // The incoming list fully replaces the manager's reminders before they are compared with
        // the tracked ids.
        manager.reminders.clear()
        manager.reminders.addAll(reminderList)

        if (manager.reminderIds.isNotEmpty()) {
            val reminderIdsResult = mutableListOf<String>()
            // Tracked ids are cancelled only when the new list is non-empty, so an empty list
            // cancels nothing.
            manager.reminderIds.forEach { id -> // Check for deleted reminders.
                if (manager.reminders.isNotEmpty() &&
                    manager.reminders.none { reminder -> reminder.reminderId == id }
                ) {
                    reminderIdsResult.add(id)
                }
            }

            if (reminderIdsResult.isNotEmpty()) {
                reminderIdsResult.forEach { id ->
                    manager.cancelReminder(id) // Cancels the reminder
                }
                reminderIdsResult.clear()
            }

            if (manager.reminders.isNotEmpty()) {
                // Only ids not tracked yet are scheduled, so existing reminders are not scheduled
                // twice.
                manager.reminders.forEach { reminder ->
                    if (!manager.reminderIds.contains(reminder.reminderId)) { // New reminders.
                        manager.scheduleReminder(reminder) // Programar el recordatorio
                    }
                }
            }
        } else if (manager.reminders.isNotEmpty()) {
            // With no tracked ids, every reminder in the list is scheduled.
            manager.reminders.forEach { reminder ->
                manager.scheduleReminder(reminder)
            }
        }
    }
}

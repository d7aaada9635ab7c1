/*
 * Fetches the current user's reminders, stores the list in the view model's reminder state and
 * hands the reminders to onResult.
 */
package reminder

import android.util.Log
import api.ContentApi
import app.reminder.ReminderData
import app.reminder.ReminderList
import com.alrarix.cv_adrtv.reminder.TvReminderViewModel

internal class ReminderListRequestJob(
    private val viewModel: TvReminderViewModel,
    private val onResult: (List<ReminderData>) -> Unit
) {
    suspend fun run() {
        viewModel.contentApi.fetchReminders(
            viewModel.userHolder.currentUser!!.userHash,
            viewModel.userHolder.currentUser?.lastTouch?.reminder ?: "",
            object : ContentApi.PurchaseCallback {
                override fun onPurchase(reminderList: ReminderList) {
                    viewModel.reminderState.update(reminderList)
                    Log.d(viewModel.tag, "reminderList: $reminderList")
                    // A null reminders field skips onResult. Errors are only logged and leave the
                    // state untouched.
                    reminderList.reminders?.let { onResult(it) }
                }

                override fun onError(error: String) {
                    Log.d(viewModel.tag, "reminderListRequest: $error")
                }
            })
    }
}

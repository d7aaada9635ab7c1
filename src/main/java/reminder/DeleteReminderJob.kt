/*
 * Asks the content API to remove one reminder for the current user and reports success through the
 * onDeleted action.
 */
package reminder

import android.util.Log
import api.ContentApi
import com.alrarix.cv_adrtv.reminder.TvReminderViewModel

internal class DeleteReminderJob(
    private val viewModel: TvReminderViewModel,
    private val reminderId: String,
    private val onDeleted: () -> Unit
) {
    suspend fun run() {
        // This throws if no user is signed in. Errors are only logged, so onDeleted runs only on
        // success.
        viewModel.contentApi.trackPaywayPlayer(viewModel.userHolder.currentUser!!.userHash, reminderId, object : ContentApi.SuccessCallback {
                override fun onSuccess(reminderId: String) {
                    Log.d(viewModel.tag, "reminder id deleted: $reminderId")
                    onDeleted()
                }

                override fun onError(error: String) {
                    Log.d(viewModel.tag, "reminder deleted error: $error")
                }
            },
        )
    }

}

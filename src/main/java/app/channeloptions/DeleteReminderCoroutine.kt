/*
 * Deletes a reminder through repository.trackPaywayPlayer with the user hash and reminder id. On
 * success it refreshes the shared reminder manager and calls success; on error it logs and calls
 * failure without the text.
 */
package app.channeloptions

import android.util.Log
import api.ContentApi
import com.alrarix.cv_adrtv.reminder.TVReminderManager

class DeleteReminderCoroutine(
    private val viewModel: ChannelOptionsViewModel,
    private val reminderId: String,
    private val success: () -> Unit,
    private val failure: () -> Unit
) {
    suspend operator fun invoke() = with(viewModel) {
        val token = settings.currentUser!!.userHash
        repository.trackPaywayPlayer(
            token,
            reminderId,
            object : ContentApi.SuccessCallback {
                override fun onSuccess(aMessage: String) {
                    // The manager singleton is created on first need, so the refresh below never
                    // meets a null instance.
                    if (TVReminderManager.instance == null) TVReminderManager.instance =
                        TVReminderManager()
                    TVReminderManager.instance!!.refreshReminders()

                    success()
                }

                override fun onError(aError: String) {
                    Log.e("ChannelOptionsViewModel", "deleteReminder $aError")
                    failure()
                }
            })
    }
}

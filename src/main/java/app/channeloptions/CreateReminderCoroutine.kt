/*
 * Asks the repository for an event's live content, sending the event start as a timestamp string.
 * On success the shared reminder manager is refreshed before the caller is notified. Errors are
 * logged and signalled without their message. The callback class is open and is used through an
 * anonymous subclass.
 */
package app.channeloptions

import android.util.Log
import app.content.Event
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import java.text.SimpleDateFormat
import java.util.Date
import api.ContentApi.SuccessCallback

suspend fun createReminderCoroutine(
    viewModel: ChannelOptionsViewModel,
    event: Event,
    onSuccess: () -> Unit,
    onError: () -> Unit
) {
    // The pattern gives a 14-digit, year-first string in the device's default time zone.
    val sdf = SimpleDateFormat("yyyyMMddHHmmss")
    val date = Date(event.beginMillis)
    // Despite its name, this value is built from the event's begin time.
    val endDateTimeParam = sdf.format(date)

    // Throws if no user is logged in, because the user is forced non-null.
    viewModel.repository.fetchLiveContent(
        viewModel.settings.currentUser!!.userHash,
        event.channelId,
        event.eventId.toString(),
        event.eventAlfId, endDateTimeParam,
        object : CreateReminderCallback(onSuccess, onError) {}
    )
}

open class CreateReminderCallback(
    private val onSuccess: () -> Unit,
    private val onError: () -> Unit
) : SuccessCallback {

    override fun onSuccess(s: String) {
        // Creates the singleton lazily so the refresh below always has an instance.
        if (TVReminderManager.instance == null) {
            TVReminderManager.instance = TVReminderManager()
        }

        TVReminderManager.instance!!.refreshReminders()
        onSuccess.invoke()
    }

    /**
     * The error text is only logged, since onError takes no argument.
     */
    override fun onError(error: String) {
        Log.e("ChannelOptionsViewModel", "createReminder $error")
        onError.invoke()
    }

}

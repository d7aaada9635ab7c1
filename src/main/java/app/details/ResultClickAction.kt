package app.details

import android.os.Parcelable
import remindermodel.EventReminder
import app.epg.EventResult
import app.epg.ContentItem as GroupResult
import app.search.viewmodel.SearchViewModel

/**
 * Click callback for the result at index. The item is read from items when the click happens, not
 * when the action is built.
 */
class ResultClickAction(
    private val items: List<Parcelable>,
    private val index: Int,
    private val viewModel: SearchViewModel
) : () -> Unit {

    override fun invoke() {

        if (items[index] is GroupResult) {
            viewModel.openResult(items[index] as GroupResult, "Resultados", null)
        }

        // If clicked item is an event
        if (items[index] is EventResult) {

            val eventResult = items[index] as EventResult
            var reminder: EventReminder? = null
            val groupResult = eventResult.group?.groupResult

            // Only future events get a reminder.
            if (eventResult.eventType == EventResult.EventType.FUTURE) {
                // Any null required field, or an eventId that is not an integer, throws here. The
                // catch leaves reminder null.
                try {
                    reminder = EventReminder(
                        eventResult.alfId!!,
                        eventResult.eventId!!.toInt(),
                        eventResult.channelId!!,
                        eventResult.imageId!!,
                        eventResult.name!!,
                        eventResult.beginTime,
                        eventResult.dateText!!,
                        eventResult.endTime,
                        eventResult.redirect!!,
                        eventResult.startDateISO8601!!,
                        eventResult.endDateISO8601!!,
                        eventResult.category!!,
                        eventResult.hasPinCode,
                        eventResult.hasContentEntitlementPinCode,
                        eventResult.dischargeDateISO8601,
                        eventResult.showCountDown,
                        eventResult.modifierState,
                        eventResult.breakabilityState
                    )
                } catch (e: Exception) {
                    // Incomplete event data: the result opens without a reminder
                }
            }

            // The event's group is opened, even when it is null, together with the reminder if one
            // was built.
            viewModel.openResult(groupResult, "Resultados", reminder)
        }
    }
}

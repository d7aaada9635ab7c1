/*
 * Handles a click on the search result at index by passing it to the view model's
 * onContentSelected under the label "Resultados". A ContentItem is passed as it is, while an
 * EventResult is opened through its channel group and, for a future event, carries a reminder
 * built from its fields.
 */
package app.details

import android.os.Parcelable
import app.content.Event as EventReminder
import app.epg.EventResult
import app.epg.ContentItem as GroupResult
import app.search.viewmodel.SearchViewModel

class ResultClickAction(
    private val items: List<Parcelable?>,
    private val index: Int,
    private val viewModel: SearchViewModel
) : () -> Unit {

    override fun invoke() {

        if (items[index] is GroupResult) {
            viewModel.onContentSelected(items[index] as GroupResult, "Resultados", null)
        }

        // If clicked item is an event
        if (items[index] is EventResult) {

            val eventResult = items[index] as EventResult
            var reminder: EventReminder? = null
            // Either the channel group or its common part may be null, and then null is passed as
            // the content.
            val groupResult = eventResult.channel_group?.common

            // Only FUTURE events get a reminder; present and past events open with null.
            if (eventResult.status == EventResult.EventStatus.FUTURE) {
                try {
                    // Besides a missing field hitting !!, an id that is not a decimal integer
                    // makes toInt throw, and either way reminder stays null.
                    reminder = EventReminder(
                        eventResult.channel_id!!,
                        eventResult.id!!.toInt(),
                        eventResult.eventAlfId!!,
                        eventResult.name!!,
                        eventResult.beginTime!!,
                        eventResult.eventBeginSeconds,
                        eventResult.endTime!!,
                        eventResult.eventEndSeconds,
                        eventResult.duration!!,
                        eventResult.recordable!!,
                        eventResult.description!!,
                        eventResult.catchup,
                        eventResult.startover,
                        eventResult.seriesId,
                        eventResult.seasonId,
                        eventResult.episodeId,
                        eventResult.eventImage,
                        eventResult.eventImageBase
                    )
                } catch (e: Exception) {
                    // Incomplete event data: the result opens without a reminder
                }
            }

            viewModel.onContentSelected(groupResult, "Resultados", reminder)
        }
    }
}

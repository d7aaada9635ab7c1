/*
 * Deletes a recording through the interactor. In record mode it then prunes the deleted event from
 * the cached episodes of its serie and passes the event's recordId to the listener; otherwise it
 * signals completion.
 */
package app.ui.option

import app.channeloptions.RecordingAlerts
import timber.log.Timber
import vcard.content.repository.UserRepository

class DeleteRecordContinuation(private val viewModel: DeleteContentDialogVM, private val recordId: String) {

    class DeleteRecordCallback(private val viewModel: DeleteContentDialogVM): UserRepository.DeleteCallback {

        override fun onSuccess() {
            // onSuccess runs in both modes, before any cache update.
            viewModel.onSuccess()
            if (viewModel.isRecordMode) {
                // Creates the singleton lazily so its app state can be updated here.
                if (RecordingAlerts.instance == null) {
                    RecordingAlerts.instance = RecordingAlerts()
                }
                val _recID = viewModel.recordId
                val _content = viewModel.recordEvent!!.recordId

                // Drop the deleted event from the cached events of its serie
                val events = RecordingAlerts.instance!!.appState.episodesMap.get(_recID.toString())?.filter { _content != it.recordId }
                val alerts = RecordingAlerts.instance!!
                val eventsBySerieId = alerts.appState.episodesMap
                // Example: if key "5" holds events with recordIds 1 and 2 and event 2 was deleted,
                // key "5" gets a list with only event 1; a missing key gives null, which orEmpty
                // turns into an empty list.
                eventsBySerieId.replace(_recID.toString(), events.orEmpty().toMutableList())
                // Passes the edited map back through the setter so the app state receives the
                // pruned episodes.
                alerts.appState.setEpisodesMap(eventsBySerieId)
                viewModel.listener?.onSeek(viewModel.recordEvent!!.recordId)
            } else {
                viewModel.onComplete()
            }
        }

        override fun onError(error: String) {
            Timber.tag("vm").e("Record onError: $error")
        }

    }

    suspend fun requestDeleteRecord() {
        viewModel.interactor.deleteRecord(recordId, DeleteRecordCallback(viewModel))
    }
}

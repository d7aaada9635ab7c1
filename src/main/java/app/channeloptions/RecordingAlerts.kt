/*
 * Holds cloud recording state for the channel options screen and maps recording states to
 * translated alert strings and drawable icons. On construction it copies the recordings and series
 * lists from the session's configProvider when one exists. Lookups match an event's eventAlfId
 * against the recordings list and, when enabled, against the episode lists in the session's
 * episodesMap keyed by series id, returning a code from toStatusCode or 4 when nothing matches.
 * findStatusForEvent also writes currentEventId, seriesMatched, currentSerieName and channelName.
 * Callers therefore read those fields after it runs, set eventType before it can find a match, and
 * call setSerieId before the series branch can apply.
 */
package app.channeloptions

import channel.PaywayLinealChannel
import com.alrarix.clarovideo_atv.R
import app.config.ApaConfiguration
import app.content.Event.EventStatus
import app.content.RecordEvent
import app.content.RecordSerie
import app.config2.SessionRepository
import java.math.BigDecimal

/**
 * Tracks the cloud recording state of events and series and provides the alert strings and icons for the recording UI.
 */
class RecordingAlerts {
    /**
     * Time status of the event whose recording state is resolved.
     */
    var eventType: EventStatus? = null
    /**
     * Session singleton; its sdk supplies the translate calls used for every alert string except
     * the status code 4 title.
     */
    val appState: SessionRepository = SessionRepository.getInstance()
    val stringProvider: ApaConfiguration = appState.sdk
    /**
     * Both lists start empty and are replaced in init only when a configProvider exists.
     */
    var events: ArrayList<RecordEvent> = ArrayList()
    var series: ArrayList<RecordSerie> = ArrayList()
    /**
     * Cleared at each findStatusForEvent call with a non-null id, then set to the recordId of the
     * matching recording or episode.
     */
    var currentEventId: String = ""
    /**
     * Changed only through setSerieId, which ignores null or empty input, so an earlier id remains
     * in place until another non-empty one is set.
     */
    private var serieId: String = ""
    var currentSerieName: String = ""
    var channelName: String = ""

    /**
     * seriesMatched is reset and set only inside the series branch of findStatusForEvent, which
     * runs only when seriesLookupEnabled is true.
     */
    var seriesMatched: Boolean = false
    var seriesLookupEnabled: Boolean = false

    /**
     * Keyed by channel number and read by hasChannelNumber.
     */
    var channelsById: Map<Int, PaywayLinealChannel> = mutableMapOf()
    var eventsBySerieId: MutableMap<Long, RecordEvent> = mutableMapOf()

    /**
     * When configProvider is null, both lists keep their empty defaults.
     */
    init {
        if (appState.configProvider != null) {
            events = appState.configProvider?.recordings!!
            series = appState.configProvider?.series!!
        }
    }

    companion object {
        /**
         * Starts as null; nothing in this class assigns it.
         */
        var instance: RecordingAlerts? = null
    }

    /**
     * Builds individual event alert descriptions for past, present, and future recording states.
     */
    fun getAlertDescription(isRecording: Boolean, isEpisode: Boolean, eventType: EventStatus): String {
        // isRecording chooses between the recording_ keys and the removal keys, which depend on
        // time: delete for past, stop for present, cancel for future. isEpisode then chooses
        // Episode or Event. Example: PRESENT, not recording, episode gives
        // stopRecording_alert_description_presentEpisode_label.
        return when (eventType) {
            EventStatus.PAST -> if (isRecording) if (isEpisode) stringProvider.translate("recording_alert_description_pastEpisode_label")
                else stringProvider.translate("recording_alert_description_pastEvent_label")
                else if (isEpisode) stringProvider.translate("deleteRecording_alert_description_pastEpisode_label")
                else stringProvider.translate("deleteRecording_alert_description_pastEvent_label")
            EventStatus.PRESENT -> if (isRecording) if (isEpisode) stringProvider.translate("recording_alert_description_presentEpisode_label")
                else stringProvider.translate("recording_alert_description_presentEvent_label")
                else if (isEpisode) stringProvider.translate("stopRecording_alert_description_presentEpisode_label")
                else stringProvider.translate("stopRecording_alert_description_presentEvent_label")
            EventStatus.FUTURE -> if (isRecording) if (isEpisode) stringProvider.translate("recording_alert_description_futureEpisode_label")
                else stringProvider.translate("recording_alert_description_futureEvent_label")
                else if (isEpisode) stringProvider.translate("cancelRecording_alert_description_futureEpisode_label")
                else stringProvider.translate("cancelRecording_alert_description_futureEvent_label")
        }
    }

    /**
     * Resolves the Android drawable resource for an individual event recording alert.
     */
    fun getAlertIcon(isRecording: Boolean, eventType: EventStatus): Int {
        return when (eventType) {
            // Past recordings get the recorded icon, present and future recordings share the
            // recording icon, and every non-recording state uses the cancel icon.
            EventStatus.PAST -> if (isRecording) R.drawable.ic_player_recorded else R.drawable.ic_player_record_cancel
            EventStatus.PRESENT -> if (isRecording) R.drawable.ic_player_recording else R.drawable.ic_player_record_cancel
            EventStatus.FUTURE -> if (isRecording) R.drawable.ic_player_recording else R.drawable.ic_player_record_cancel
        }
    }

    /**
     * Builds individual event alert titles for past, present, and future recording states.
     */
    fun getAlertTitle(isRecording: Boolean, eventType: EventStatus): String {
        // Titles have no episode variant, so episodes and events share the Event keys.
        return when (eventType) {
            EventStatus.PAST -> if (isRecording) stringProvider.translate("recording_alert_title_pastEvent_label")
                else stringProvider.translate("deleteRecording_alert_title_pastEvent_label")
            EventStatus.PRESENT -> if (isRecording) stringProvider.translate("recording_alert_title_presentEvent_label")
                else stringProvider.translate("stopRecording_alert_title_presentEvent_label")
            EventStatus.FUTURE -> if (isRecording) stringProvider.translate("recording_alert_title_futureEvent_label")
                else stringProvider.translate("cancelRecording_alert_title_futureEvent_label")
        }
    }

    /**
     * Returns the alert title for a recording status code.
     */
    fun getStatusTitle(status: Int): String {
        // Codes 1 to 3 follow toStatusCode (future, present, past). Code 4, meaning no recording,
        // returns a fixed literal instead of a translation, and any other value throws
        // NoWhenBranchMatchedException.
        return when (status) {
            1 -> stringProvider.translate("recording_alert_title_futureEvent_label")
            2 -> stringProvider.translate("recording_alert_title_presentEvent_label")
            3 -> stringProvider.translate("recording_alert_title_pastEvent_label")
            4 -> "Grabar"
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Builds season alert descriptions for past, present, and future recording states.
     */
    fun getSeasonAlertDescription(isRecording: Boolean, eventType: EventStatus): String {
        // Season descriptions follow the same recording, delete, stop and cancel key pattern as
        // getAlertDescription, without the episode choice.
        return when (eventType) {
            EventStatus.PAST -> if (isRecording) stringProvider.translate("recording_alert_description_pastSeason_label")
                else stringProvider.translate("deleteRecording_alert_description_pastSeason_label")
            EventStatus.PRESENT -> if (isRecording) stringProvider.translate("recording_alert_description_presentSeason_label")
                else stringProvider.translate("stopRecording_alert_description_presentSeason_label")
            EventStatus.FUTURE -> if (isRecording) stringProvider.translate("recording_alert_description_futureSeason_label")
                else stringProvider.translate("cancelRecording_alert_description_futureSeason_label")
        }
    }

    /**
     * Returns the status code for an event, optionally also searching the recorded episodes of the given series.
     */
    fun findRecordingStatus(eventAlfId: String, serieKey: String?, seriesLookup: Boolean, eventType: EventStatus): Int {
        // A direct match in the recordings list is checked first; the returned code comes from the
        // eventType argument, not from the recording.
        val eventMatch = events.find { it.channelData.event?.eventAlfId ?: "" == eventAlfId }

        if (eventMatch != null) {
            return toStatusCode(eventType)
        }

        // The series fallback runs only when it is requested and the key is non-empty; it scans
        // only the episode list stored under that exact key.
        if (seriesLookup && !serieKey.isNullOrEmpty()) {
            for ((secondaryKey, value) in appState.episodesMap) {
                if (serieKey == secondaryKey) {
                    for (secondaryEpisode in value) {
                        if (eventAlfId == secondaryEpisode.channelData.event?.eventAlfId) {
                            return toStatusCode(eventType)
                        }
                    }
                }
            }
        }

        // 4 means no recording was found for the event.
        return 4
    }

    /**
     * Returns the status code for an event and stores the ids and names of the matching recording and series.
     */
    fun findStatusForEvent(eventAlfId: String?): Int {
        // A null id returns 4 at once and leaves all stored state unchanged.
        if (eventAlfId == null) {
            return 4
        }
        var status = 4
        // Clearing first means that when nothing matches, currentEventId is empty afterwards.
        currentEventId = ""

        val eventMatch = events.find { eventAlfId == it.channelData.event?.eventAlfId }

        if (eventMatch != null) {
            currentEventId = eventMatch.recordId.toString()
            // eventType must have been set beforehand; the non-null assertion throws if it is
            // still null.
            status = toStatusCode(eventType!!)
        } else if (seriesLookupEnabled) {
            if (serieId.isNotEmpty()) {
                var serie = serieId
                seriesMatched = false
                currentSerieName = ""

                // Ids containing a dot are rewritten in BigDecimal's string form before being
                // compared with the map keys, so "0012.50" becomes "12.50".
                if (serie.contains(".")) {
                    serie = BigDecimal(serie).toString()
                }

                for ((key, value) in appState.episodesMap) {
                    if (serie == key) {
                        // The series name comes from the series list entry whose serieId text
                        // matches, or is empty if there is none.
                        val serieMatch = series.find { serie == it.serieId.toString() }
                        currentSerieName = serieMatch?.action?.name ?: ""

                        // The loop does not stop at the first hit, so if several episodes match,
                        // the last one's recordId and channel name are kept.
                        for (episode in value) {
                            if (eventAlfId == episode.channelData.event?.eventAlfId) {
                                seriesMatched = true
                                currentEventId = episode.recordId.toString()
                                channelName = episode.actions.name
                                status = toStatusCode(eventType!!)
                            }
                        }
                    }
                }
            }
        }

        return status
    }

    /**
     * Maps an event status to its code: 3 past, 2 present, 1 future (4 stands for no recording).
     */
    fun toStatusCode(eventType: EventStatus): Int {
        // The when is exhaustive over EventStatus, so every status maps to exactly one code.
        return when (eventType) {
            EventStatus.PAST -> 3
            EventStatus.PRESENT -> 2
            EventStatus.FUTURE -> 1
        }
    }

    /**
     * Returns whether the channel with the given number has recording storage greater than zero.
     */
    fun hasChannelNumber(channelNumber: Int): Boolean {
        // npvrStorage is text parsed with toInt: null or empty gives false, "0" gives false, and
        // "10" gives true.
        val channel = channelsById[channelNumber]
        return channel?.npvrStorage?.isNotEmpty() == true && channel.npvrStorage!!.toInt() > 0
    }

    /**
     * Stores the series id when it is not empty.
     */
    fun setSerieId(serieId: String?) {
        // Null or empty input is ignored so that a previously stored series id is not erased.
        if (!serieId.isNullOrEmpty()) {
            this.serieId = serieId
        }
    }
}

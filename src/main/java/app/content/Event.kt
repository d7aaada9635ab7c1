package app.content

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Model of a TV program (event).
 */
data class Event(
    @SerializedName("channel_id")    var channelId: String,
    @SerializedName("id")            val eventId: Int,
    @SerializedName("event_alf_id")  val eventAlfId: String,
    @SerializedName("name")          val eventName: String,
    @SerializedName("date_begin")    val programDateBegin: String,
    @SerializedName("unix_begin")    val programBeginSeconds: Long,
    @SerializedName("date_end")      val programDateEnd: String,
    @SerializedName("unix_end")      val programEndSeconds: Long,
    @SerializedName("duration")      var programDuration: String,
    @SerializedName("ext_recordable") val recordable: String,
    @SerializedName("description")   val programDescription: String,
    @SerializedName("ext_catchup")   val catchup: String?,
    @SerializedName("ext_startover") val startover: String?,
    @SerializedName("ext_series_id") val seriesId: String?,
    @SerializedName("ext_season_id") val seasonId: String?,
    @SerializedName("ext_episode_id") val episodeId: String?,
    @SerializedName("ext_eventimage_name")      val eventImage: String,
    @SerializedName("ext_eventimage_name_base") val eventImageBase: String?
) : Parcelable {

    enum class EventStatus { PAST, PRESENT, FUTURE }

    var streamUrl: String? = null

    var recordingWindowHours: Int = 0

    var thumbnail: String = ""

    var posterUrl: String = ""

    var backdropUrl: String = ""

    var posterBase: String = ""

    /** The name of the channel the event belongs to, set by ChannelData.applyChannelInfoToEvents. */
    var channelName: String = ""

    // ── Computed properties ──

    /** Program start timestamp in milliseconds (epoch ms). */
    val beginMillis: Long
        get() = programBeginSeconds * 1000

    /** Program end timestamp in milliseconds (epoch ms). */
    val programEndMillis: Long
        get() = programEndSeconds * 1000

    /**
     * Only the exact string "1" turns the flag on; null, "0" or any other value reads as false.
     * The same rule applies to recordable and startover below.
     */
    val isCatchup: Boolean
        get() = catchup == "1"

    val isRecordable: Boolean
        get() = recordable == "1"

    val isStartOverAvailable: Boolean
        get() = startover == "1"

    /**
     * Series info needs all three ids; a single null id makes this false.
     */
    val hasSeriesInfo: Boolean
        get() = seriesId != null && seasonId != null && episodeId != null

    /**
     * Null and empty both count as having no stream URL.
     */
    val hasStreamUrl: Boolean
        get() = !streamUrl.isNullOrEmpty()

    /** True if the program is currently on air based on system time. */
    val isOnAir: Boolean
        get() {
            val now = System.currentTimeMillis()
            // Both bounds are inclusive, so at exactly the end instant the program is still on air
            // and not yet ended.
            return beginMillis <= now && now <= programEndMillis
        }

    /** True if the program has already ended based on system time. */
    val isEnded: Boolean
        get() = System.currentTimeMillis() > programEndMillis

    /**
     * True if the program starts after (now - recordingWindowHours).
     */
    val isWithinRecordingWindow: Boolean
        get() = beginMillis > Calendar.getInstance().timeInMillis - (recordingWindowHours * 3_600_000)

    /** PAST, PRESENT (on air) or FUTURE based on system time. */
    val status: EventStatus
        get() = when {
            // Checked before isEnded so that the shared end instant resolves to PRESENT.
            isOnAir  -> EventStatus.PRESENT
            isEnded  -> EventStatus.PAST
            else     -> EventStatus.FUTURE
        }

    /** Percentage of the program's airtime that has elapsed, based on system time. */
    val progressPercent: Int
        get() = ((System.currentTimeMillis() - programBeginSeconds * 1000).toFloat()
                / ((programEndSeconds - programBeginSeconds) * 1000) * 100).toInt()

    /** Elapsed milliseconds since the program started (system time). */
    val elapsedMillis: Int
        get() = ((System.currentTimeMillis() - beginMillis) / 1).toInt()

    /**
     * Program duration in milliseconds, parsed from [programDuration] (HH:mm:ss format).
     */
    val durationMillis: Long
        get() {
            // Unlike durationLabel, a value not in HH:mm:ss form makes parse throw here instead of
            // yielding null.
            val hms = programDuration
            val sdf = SimpleDateFormat("HH:mm:ss")
            val date = sdf.parse(hms)
            val calendar = Calendar.getInstance()
            calendar.time = date
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            val second = calendar.get(Calendar.SECOND)
            // Example: "00:45:30" gives 0 + 2,700,000 + 30,000 = 2,730,000 ms.
            return (hour * 60 * 60 * 1000L + minute * 60 * 1000L + second * 1000L)
        }

    /**
     * Human-readable duration label.
     * Hides hours when zero; pads minutes with leading zero.
     * e.g.: "45 min", "1 h 05 min"
     */
    @get:SuppressLint("SimpleDateFormat")
    val durationLabel: String?
        get() = try {
            // Any parse failure returns null instead of a label, so callers must handle a missing
            // label.
            val sdf = SimpleDateFormat("HH:mm:ss")
            val date = sdf.parse(programDuration)
            val calendar = Calendar.getInstance()
            calendar.time = date
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = if (calendar.get(Calendar.MINUTE) in 0..9) "0" + calendar.get(Calendar.MINUTE) else calendar.get(Calendar.MINUTE)
            if (hour > 0) "$hour h $minute min" else "$minute min"
        } catch (e: Exception) {
            null
        }

    /**
     * Determines the [EventStatus] for a program that starts at [startMillis] and ends at [endMillis].
     * Uses system time to evaluate past, present, or future state.
     */
    fun statusFor(startMillis: Long, endMillis: Long): EventStatus {
        // Same inclusive bounds as isOnAir, but for any start and end in epoch milliseconds rather
        // than this event's own times.
        val now = System.currentTimeMillis()
        val isOnAir = startMillis <= now && now <= endMillis
        val ended = System.currentTimeMillis() > endMillis
        return when {
            isOnAir -> EventStatus.PRESENT
            ended   -> EventStatus.PAST
            else    -> EventStatus.FUTURE
        }
    }

    // ── Parcelable ──

    class EventCreator : Parcelable.Creator<Event> {
        /**
         * Reads fields in exactly the order writeToParcel writes them. A non-null field that
         * arrives null throws at its !! instead of building an Event.
         */
        override fun createFromParcel(parcel: Parcel) = Event(
            channelId        = parcel.readString()!!,
            eventId          = parcel.readInt(),
            eventAlfId       = parcel.readString()!!,
            eventName        = parcel.readString()!!,
            programDateBegin = parcel.readString()!!,
            programBeginSeconds = parcel.readLong(),
            programDateEnd   = parcel.readString()!!,
            programEndSeconds = parcel.readLong(),
            programDuration  = parcel.readString()!!,
            recordable       = parcel.readString()!!,
            programDescription = parcel.readString()!!,
            catchup          = parcel.readString(),
            startover        = parcel.readString(),
            seriesId         = parcel.readString(),
            seasonId         = parcel.readString(),
            episodeId        = parcel.readString(),
            eventImage       = parcel.readString()!!,
            eventImageBase   = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Event>(size)
    }

    override fun describeContents() = 0

    /**
     * Write order is the wire format and must match createFromParcel field by field. Extra vars
     * such as streamUrl, recordingWindowHours and thumbnail are not written, so they return to
     * their defaults after a round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(channelId)
        out.writeInt(eventId)
        out.writeString(eventAlfId)
        out.writeString(eventName)
        out.writeString(programDateBegin)
        out.writeLong(programBeginSeconds)
        out.writeString(programDateEnd)
        out.writeLong(programEndSeconds)
        out.writeString(programDuration)
        out.writeString(recordable)
        out.writeString(programDescription)
        out.writeString(catchup)
        out.writeString(startover)
        out.writeString(seriesId)
        out.writeString(seasonId)
        out.writeString(episodeId)
        out.writeString(eventImage)
        out.writeString(eventImageBase)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Event> = EventCreator()
    }
}

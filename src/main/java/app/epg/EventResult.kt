/*
 * Describes one guide event as Gson delivers it, with channel data, Unix-second timestamps and
 * feature flags as text. Derived properties compare the current clock with the begin and end times
 * to give a status, an on-air check, a progress percentage and display strings formatted with the
 * Spanish locale. The fields are written to and read from a Parcel in one fixed order, and integer
 * flags mark the nullable nested values.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class EventResult(
    @SerializedName("channel_id")
    val channel_id: String?,
    @SerializedName("channel_number")
    val channel_number: Int?,
    @SerializedName("channel_name")
    val channel_name: String?,
    @SerializedName("channel_group_id")
    val channel_group_id: String?,
    @SerializedName("channel_group")
    val channel_group: ChannelGroup?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("unix_begin")
    val eventBeginSeconds: Long,
    @SerializedName("unix_end")
    val eventEndSeconds: Long,
    @SerializedName("duration")
    val duration: String?,
    @SerializedName("event_alf_id")
    val eventAlfId: String?,
    @SerializedName("ext_recordable")
    val recordable: String?,
    @SerializedName("begintime")
    val beginTime: String?,
    @SerializedName("endtime")
    val endTime: String?,
    @SerializedName("ext_catchup")
    var catchup: String?,
    @SerializedName("ext_startover")
    var startover: String?,
    @SerializedName("ext_series_id")
    var seriesId: String,
    @SerializedName("ext_season_id")
    var seasonId: String,
    @SerializedName("ext_episode_id")
    var episodeId: String,
    @SerializedName("ext_eventimage_name")
    var eventImage: String,
    @SerializedName("ext_eventimage_name_base")
    var eventImageBase: String?
) : Parcelable {


    /**
     * Recomputed from the system clock on every read, so two reads of the same object can give
     * different results.
     */
    val status: EventStatus
        get() {
            val now = System.currentTimeMillis()
            return when {
                // Seconds are multiplied by 1000 to compare them with milliseconds; the range
                // includes both ends, so the exact end instant still counts as PRESENT.
                now in eventBeginSeconds * 1000..(eventEndSeconds * 1000) -> EventStatus.PRESENT
                // Any time that is neither inside nor after the range is before the begin time, so
                // it falls to FUTURE.
                now > eventEndSeconds * 1000 -> EventStatus.PAST
                else -> EventStatus.FUTURE
            }
        }

    // Propiedad para verificar si el evento está actualmente activo
    val isOnAir: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            // Uses the same inclusive range as PRESENT in status, but reads the clock separately.
            return currentTime in (eventBeginSeconds * 1000)..(eventEndSeconds * 1000)
        }
    enum class EventStatus {
        PRESENT, PAST, FUTURE
    }
    // Porcentaje de progreso del evento
    val progressPercent: Int
        get() = if (isOnAir) {
            // Elapsed milliseconds times 100, divided by the total length in milliseconds with
            // integer division: for an event from 1000 to 4600 seconds and a clock at 2800000 ms,
            // (2800000 - 1000000) * 100 / 3600000 gives 50.
            val currentTime = System.currentTimeMillis()
            ((currentTime - eventBeginSeconds * 1000) * 100 /
                    ((eventEndSeconds - eventBeginSeconds) * 1000)).toInt()
        } else {
            0
        }

    // Título con número de canal y nombre del canal
    val channelTitle: String
        get() = "${channel_group?.common?.channelNumber} | ${this.channel_group?.common?.titleOriginal}"

    /**
     * An event on air shows only its hour range; past and future events get a day and month
     * prefix.
     */
    val formattedTime: String
        get() = when (status) {
            EventStatus.PRESENT -> formatTimeRange()
            else -> {
                val date =
                    SimpleDateFormat("dd/MMM", Locale("es", "ES")).format(Date(eventBeginSeconds * 1000))
                // A begin date formatted as "05/jun" splits into "05" and "jun", which gives "05,
                // Jun | 20:00 - 21:30".
                val day = date.split("/")
                "${day.first()}, ${day.last().capitalize()} | ${formatTimeRange()}"
            }
        }

    fun formatTimeRange(): String {
        // No time zone or locale is given, so the hours follow the device defaults.
        val startTime = SimpleDateFormat("HH:mm").format(Date(eventBeginSeconds * 1000))
        val endTime = SimpleDateFormat("HH:mm").format(Date(eventEndSeconds * 1000))
        return "$startTime - $endTime"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channel_id)
        // A 0 or 1 flag comes before the optional channel number so the reader knows whether an
        // int follows.
        if (channel_number == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(channel_number)
        }
        dest.writeString(channel_name)
        dest.writeString(channel_group_id)
        // Uses the same presence flag, followed by the ChannelGroup's own fields when it is
        // present.
        if (channel_group == null) dest.writeInt(0) else {
            dest.writeInt(1)
            channel_group.writeToParcel(dest, flags)
        }
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeLong(eventBeginSeconds)
        dest.writeLong(eventEndSeconds)
        dest.writeString(duration)
        dest.writeString(eventAlfId)
        dest.writeString(recordable)
        dest.writeString(beginTime)
        dest.writeString(endTime)
        dest.writeString(catchup)
        dest.writeString(startover)
        dest.writeString(seriesId)
        dest.writeString(seasonId)
        dest.writeString(episodeId)
        dest.writeString(eventImage)
        dest.writeString(eventImageBase)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventResult> {
            // Reads in exactly the order writeToParcel writes, so any field that is added or moved
            // must change in both places. The four strings asserted non-null match the non-null
            // series, season, episode and image properties.
            override fun createFromParcel(parcel: Parcel) = EventResult(
                parcel.readString(),
                parcel.readInt()?.let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it != 0) ChannelGroup.CREATOR.createFromParcel(parcel) else null },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<EventResult?> = arrayOfNulls(size)
        }
    }
}

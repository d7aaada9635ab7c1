/*
 * Holds one content entry decoded by Gson through its SerializedName keys and turns its raw fields
 * into display text: a subtitle, an on-air time range, a schedule label and a progress percent.
 * The content type letter is mapped to a numeric code, and that code picks which text each method
 * builds. The current event's begin and end, scaled from seconds to milliseconds, are compared
 * with the device clock to say whether the entry is live, past or future. The item is also a
 * Parcelable whose write and read order must match field for field, and it can be copied into a
 * playback Content.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import app.config2.SessionRepository
import app.content.Content
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * When the parcel is read back, every property typed as a non-null String is asserted with !!, so
 * title, year and duration are the only strings that may be null.
 */
class ContentItem(
        @SerializedName("id") var id: String,
        @SerializedName("title") var title: String?,
        @SerializedName("title_original") var titleOriginal: String,
        @SerializedName("image_large") var imageLarge: String,
        @SerializedName("image_still") var imageStill: String,
        @SerializedName("year") var year: String?,
        @SerializedName("duration") var duration: String?,
        @SerializedName("season_number") var seasonNumber: Int?,
        @SerializedName("episode_number") var episodeNumber: Int?,
        @SerializedName("live_enabled") var liveEnabled: String,
        @SerializedName("live_type") val liveType: String,
        @SerializedName("channel_number") val channelNumber: String,
        @SerializedName("proveedor_code") val proveedorCode: String,
        @SerializedName("content_type") val contentType: String, // S, P or L
        @SerializedName("format_types") val formatTypes: String,
        @SerializedName("rating_code") val ratingCode: String,
        @SerializedName("actual_event") val currentEvent: CurrentEvent
): Parcelable {

    /**
     * position, isMarked, isNotified, isViewed and progress are outside the parcel and equals, so
     * they reset to their defaults after a parcel round trip and never affect equality.
     */
    var position: Int=0
    var isMarked: Boolean = false
    var isNotified: Boolean = false
    /** Filled from the user's bookmarks by the search screen: seen, and progress in percent. */
    var isViewed: Boolean = false
    var progress: Int = 0

    /**
     * Returned by getTimeState; PRESENT means the current time lies inside the event window, with
     * both ends included.
     */
    enum class EventType {PRESENT, PAST, FUTURE }

    /**
     * Picks the text by getContentTypeCode. Movies show only the year, series show the season
     * number, the translated season abbreviation and the year, and any other code returns an empty
     * string. Example: season 2 with year "2019" gives "2 <abbr> | 2019", and a null season leaves
     * a leading space.
     */
    fun buildSubtitle(): String {
        var output = ""
        val config = SessionRepository.getInstance().sdk

        if (getContentTypeCode() == 2) { //MOVIE
            output = year ?: ""
        }

        if (getContentTypeCode() == 1) { //SERIE
            output = (seasonNumber?.toString() ?: "") + " " + config.translate("content_data_abbreviationSeason_label") + " | " + (year ?: "")
        }

        if (getContentTypeCode() == 3) { //CHANNEL

            // Example: channel "105" and original title "News 24" give "105 | News 24".
            output = "${channelNumber} | ${titleOriginal}"
        }

        return output
    }

    /**
     * Compares the device clock with the event's begin and end, each scaled to milliseconds. Both
     * ends are inclusive, so the exact end instant still counts as on air.
     */
    fun isOnAir(): Boolean {
        val event = currentEvent
        var output = false
        if (event != null) {
            val now = System.currentTimeMillis()
            // event times are in seconds
            val currentEventStartTime = event.unixBegin * 1000
            val currentEventEndTime = event.endTime * 1000
            output = now in currentEventStartTime..currentEventEndTime
        }
        return output
    }

    //Trabaja con el atributo live_enabled
    fun isLiveEnabled(): Boolean {
        // Only the exact string "1" counts; "true", " 1" or "01" all give false.
        return liveEnabled == "1"
    }

    /**
     * Fields the guide entry does not carry keep Content's defaults (empty strings). liveEnabled
     * must be integer text, or toInt throws NumberFormatException.
     */
    fun toPlaybackItem(): Content {
        // year, duration and description are passed as empty strings even when this item has a
        // year or duration of its own.
        return Content(
            id = this.id,
            title = title ?: "",
            titleOriginal = titleOriginal,
            year = "",
            duration = "",
            description = "",
            imageLarge = imageLarge,
            formatTypes = formatTypes,
            seasonNumber = this.seasonNumber.toString(),
            episodeNumber = this.episodeNumber.toString(),
            liveEnabled = liveEnabled.toInt(),
            providerCode = this.proveedorCode
        )
    }

    /**
     * Returns how far the current event has run, as a whole percent truncated toward zero, and 0
     * whenever the event is not on air. Example: begin 1000 s, end 4600 s and now at 2800 s give
     * 1,800,000 ms * 100 / 3,600,000 ms = 50.
     */
    fun getProgressPercent(): Int {
        var output = 0
        val event = currentEvent
        if (isOnAir() && event != null) {
            val now = System.currentTimeMillis()
            val currentEventStartTime = event.unixBegin * 1000

            val currentEventEndTime = event.endTime * 1000

            // Holds milliseconds, the same unit as now, so the ratio below needs no unit
            // conversion.
            val secondsDiff = currentEventEndTime - currentEventStartTime
            // Multiplying by 100 before dividing keeps precision in whole-number arithmetic;
            // dividing first would give 0 at every point before the end.
            output = ((now - currentEventStartTime) * 100 / secondsDiff).toInt()
        }
        return output
    }

    /**
     * Builds a label only for channels (code 3). A live event shows just its time range, while a
     * past or future one is prefixed with the day and the capitalised Spanish month abbreviation
     * of its end time, as in "<day>, <Month> | 20:00 - 21:00".
     */
    fun getScheduleLabel(): String {
        if (getContentTypeCode() != 3) return ""
        val event = currentEvent ?: return ""

        return if (getTimeState() == ContentItem.EventType.PRESENT) {
            // PROGRAMA EN VIVO
            getTimeRange()
        } else {
            // PROGRAMA EN EL PASADO O FUTURO
            val formatter = SimpleDateFormat("dd/MMM", Locale("es", "ES"))
            // The date comes from the event's end, not its begin, so an event crossing midnight is
            // labelled with the later day.
            val dateString = formatter.format(Date(event.endTime * 1000))
            // Splitting on the slash from the "dd/MMM" pattern puts the day first and the month
            // abbreviation second.
            val dateParts = dateString.split("/")
            val formattedDate = "${dateParts[0]}, ${dateParts[1].capitalize()}"
            "${formattedDate} | ${getTimeRange()}"
        }
    }

    /**
     * Maps the content type letter, ignoring case, to 1 for "S", 2 for "P" and 3 for "L". Any
     * other value gives 0, for which buildSubtitle and getScheduleLabel return empty text.
     * Example: "l" is uppercased to "L" and returns 3.
     */
    fun getContentTypeCode(): Int {
        var output = 0
        when(contentType?.uppercase()) {
            "S" -> {
                output = 1
            }
            "P" -> {
                output = 2
            }
            "L" -> {
                output = 3
            }
        }
        return output
    }

    /**
     * Formats begin and end as 24-hour clock times in the device's default time zone, as in "20:00
     * - 21:30". An event that runs past midnight shows an end earlier than its start, with no
     * date.
     */
    fun getTimeRange(): String {
        val event = currentEvent
        if (event != null) {
            val timeFormatter = SimpleDateFormat("HH:mm")
            val initCalTime = Date(event.unixBegin * 1000)
            val endCalTime = Date(event.endTime * 1000)
            val formattedTimeStart = timeFormatter.format(initCalTime)
            val formattedTimeEnd = timeFormatter.format(endCalTime)
            return "$formattedTimeStart - $formattedTimeEnd"
        }
        return ""
    }

    /**
     * Reuses isOnAir for PRESENT, so the inclusive bounds match. A time after the end is PAST, and
     * anything else, meaning before the begin, is FUTURE. The clock is read here and read again
     * inside isOnAir.
     */
    fun getTimeState(): EventType? {
        val now = System.currentTimeMillis()

        val event = currentEvent ?: return null

        return when {
            isOnAir() -> EventType.PRESENT
            now > event.endTime * 1000 -> EventType.PAST
            else -> EventType.FUTURE
        }
    }

    fun getPosterImage(): String? {
        return if (getContentTypeCode() == 4 || getContentTypeCode() == 4) {
            imageStill ?: imageLarge
        } else {
            imageLarge
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in exactly the order createFromParcel reads them. Adding, removing or
     * reordering a field here needs the same change there, or every later value is read from the
     * wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(title)
            writeString(titleOriginal)
            writeString(imageLarge)
            writeString(imageStill)
            writeString(year)
            writeString(duration)
            // a leading 0 marks a missing number, 1 a present one
            val season = seasonNumber
            if (season == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(season)
            }
            val episode = episodeNumber
            if (episode == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(episode)
            }
            writeString(liveEnabled)
            writeString(liveType)
            writeString(channelNumber)
            writeString(proveedorCode)
            writeString(contentType)
            writeString(formatTypes)
            writeString(ratingCode)
            // Calling the event's own writer directly, unlike writeParcelable, puts no class name
            // in the stream; this is why the reader calls CurrentEvent.CREATOR directly.
            currentEvent.writeToParcel(parcel, flags)
        }
    }

    /**
     * Compares all 17 constructor properties and nothing else, matching the fields that hashCode
     * combines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentItem) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (titleOriginal != other.titleOriginal) return false
        if (imageLarge != other.imageLarge) return false
        if (imageStill != other.imageStill) return false
        if (year != other.year) return false
        if (duration != other.duration) return false
        if (seasonNumber != other.seasonNumber) return false
        if (episodeNumber != other.episodeNumber) return false
        if (liveEnabled != other.liveEnabled) return false
        if (liveType != other.liveType) return false
        if (channelNumber != other.channelNumber) return false
        if (proveedorCode != other.proveedorCode) return false
        if (contentType != other.contentType) return false
        if (formatTypes != other.formatTypes) return false
        if (ratingCode != other.ratingCode) return false
        if (currentEvent != other.currentEvent) return false

        return true
    }

    /**
     * Combines the same fields as equals in a multiply-by-31 chain, with nulls counting as 0, so
     * equal items hash alike. Changing the field list of one method requires the same change in
     * the other.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + titleOriginal.hashCode()
        result = 31 * result + imageLarge.hashCode()
        result = 31 * result + imageStill.hashCode()
        result = 31 * result + (year?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (seasonNumber?.hashCode() ?: 0)
        result = 31 * result + (episodeNumber?.hashCode() ?: 0)
        result = 31 * result + liveEnabled.hashCode()
        result = 31 * result + liveType.hashCode()
        result = 31 * result + channelNumber.hashCode()
        result = 31 * result + proveedorCode.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + formatTypes.hashCode()
        result = 31 * result + ratingCode.hashCode()
        result = 31 * result + currentEvent.hashCode()
        return result
    }

    override fun toString(): String {
        return "GroupResult(" +
                "id=$id, " +
                "title=$title, " +
                "title_original=$titleOriginal, " +
                "image_large=$imageLarge, " +
                "image_still=$imageStill, " +
                "year=$year, " +
                "duration=$duration, " +
                "season_number=$seasonNumber, " +
                "episode_number=$episodeNumber, " +
                "live_enabled=$liveEnabled, " +
                "live_type=$liveType, " +
                "channel_number=$channelNumber, " +
                "proveedor_code=$proveedorCode, " +
                "contentType=$contentType, " +
                "format_types=$formatTypes, " +
                "ratingCode=$ratingCode, " +
                "currentEvent=$currentEvent" +
                ")"
    }

    /**
     * Reads in the order writeToParcel writes. Each nullable Int takes one marker int and, only
     * when that marker is nonzero, a second int holding the value.
     */
    companion object CREATOR : Parcelable.Creator<ContentItem> {
        override fun createFromParcel(parcel: Parcel): ContentItem = ContentItem(
            id = parcel.readString()!!,
            title = parcel.readString(),
            titleOriginal = parcel.readString()!!,
            imageLarge = parcel.readString()!!,
            imageStill = parcel.readString()!!,
            year = parcel.readString(),
            duration = parcel.readString(),
            seasonNumber = if (parcel.readInt() == 0) null else parcel.readInt(),
            episodeNumber = if (parcel.readInt() == 0) null else parcel.readInt(),
            liveEnabled = parcel.readString()!!,
            liveType = parcel.readString()!!,
            channelNumber = parcel.readString()!!,
            proveedorCode = parcel.readString()!!,
            contentType = parcel.readString()!!,
            formatTypes = parcel.readString()!!,
            ratingCode = parcel.readString()!!,
            currentEvent = CurrentEvent.CREATOR.createFromParcel(parcel)
        )

        /**
         * Used by the platform for typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ContentItem?> = arrayOfNulls(size)
    }
}

/*
 * Models a channel parsed by Gson, with its program events and helpers that search those events or
 * stamp channel values onto them. Parceling writes the scalar fields and then an optional Group
 * behind a 0/1 flag. CREATOR reads them back in that same order, so the two sides must change
 * together.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import app.catalog.model.Group
import com.google.gson.annotations.SerializedName

data class ChannelData(
    @SerializedName("id")
    val channelId: String,

    @SerializedName("number")
    val channelNumber: String,

    @SerializedName("name")
    val channelName: String,

    @SerializedName("image")
    val channelImage: String,

    @SerializedName("group_id")
    val groupId: Int,

    @SerializedName("liveref")
    val liveRef: String,

    @SerializedName("group")
    val groupResult: Group?,

    @SerializedName("events")
    val events: ArrayList<Event> = ArrayList(),

    @SerializedName("event")
    val event: Event? = null
) : Parcelable {
    /**
     * These are declared outside the constructor, so selected and position take no part in equals,
     * hashCode, copy or toString, and they are not parceled; a restored instance starts at false
     * and 0.
     */
    var selected: Boolean = false
    var position: Int = 0

    // Falls back to the first event when none is on air.
    fun findFirstAvailableEvent(): Event? {
        return events.firstOrNull { it.isOnAir } ?: events.firstOrNull()
    }

    /**
     * Returns the index of the first event whose eventId equals id, so duplicates resolve to the
     * earliest one; returns -1 when nothing matches or the list is empty.
     */
    fun indexOfEvent(id: Int): Int {
        events.forEachIndexed { index, event ->
            if (event.eventId == id)
                return index
        }

        return -1
    }

    /**
     * Unlike findFirstAvailableEvent, this has no fallback: for events [off air, on air, on air]
     * it returns 1, and with nothing on air it returns -1.
     */
    fun indexOfFirstAvailableEvent(): Int {
        events.forEachIndexed { index, event ->
            if (event.isOnAir)
                return index
        }

        return -1
    }

    /**
     * Overwrites fields on every event in place. For groupId 7, each thumbnail becomes "7", and
     * posterUrl, backdropUrl and channelName take the channel's number, image and name.
     */
    fun applyChannelInfoToEvents() {
        events.forEach {
            it.thumbnail = groupId.toString()
            it.posterUrl = channelNumber
            it.backdropUrl = channelImage
            it.channelName = channelName
        }
    }

    /**
     * Copies position into each event's recordingWindowHours, so call it after position is set.
     */
    fun applyPositionToEvents() {
        events.forEach {
            it.recordingWindowHours = position
        }
    }

    // events and event are not written to the parcel.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(channelId)
        out.writeString(channelNumber)
        out.writeString(channelName)
        out.writeString(channelImage)
        out.writeInt(groupId)
        out.writeString(liveRef)

        if (groupResult == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            groupResult!!.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelData> {
        override fun createFromParcel(parcel: Parcel): ChannelData {
            return ChannelData(
                channelId = parcel.readString()!!,
                channelNumber = parcel.readString()!!,
                channelName = parcel.readString()!!,
                channelImage = parcel.readString()!!,
                groupId = parcel.readInt(),
                liveRef = parcel.readString()!!,
                groupResult = if (parcel.readInt() == 0) null else Group.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ChannelData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Models one recording entry parsed by Gson, nesting a RecordAction and a ChannelData. Its parcel
 * layout is the record id, provider id and status, followed inline by the action's and the
 * channel's own parcel data. CREATOR must consume them in that order because each nested creator
 * reads straight from the shared stream.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RecordEvent(
    @SerializedName("record_id")
    val recordId: Long,

    @SerializedName("provider_id")
    private val providerId: String,

    @SerializedName("status")
    val status: String,

    @SerializedName("actions")
    val actions: RecordAction,

    @SerializedName("channel")
    val channelData: ChannelData
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(recordId)
        out.writeString(providerId)
        out.writeString(status)
        actions.writeToParcel(out, flags)
        // The restored channel holds only what ChannelData writes, so its events list comes back
        // as the empty default.
        channelData.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordEvent> {
        override fun createFromParcel(parcel: Parcel) = RecordEvent(
            recordId = parcel.readLong(),
            providerId = parcel.readString()!!,
            status = parcel.readString()!!,
            actions = RecordAction.CREATOR.createFromParcel(parcel),
            channelData = ChannelData.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<RecordEvent?> {
            return arrayOfNulls(size)
        }
    }
}

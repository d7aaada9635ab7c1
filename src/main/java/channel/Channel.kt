/*
 * Holds one channel entry read from JSON by Gson through the SerializedName keys, and lets it
 * travel in an Android Parcel. writeToParcel and ChannelCreator must walk the ten fields in the
 * same order, because a Parcel carries no field names.
 */
package channel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Channel(
    @SerializedName("id") var id: String?,
    @SerializedName("number") var number: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("hd") var hd: String?,
    @SerializedName("image") var image: String?,
    @SerializedName("group_id") var groupId: Int?,
    @SerializedName("liveref") var liveRef: String?,
    @SerializedName("epg_url") var epgUrl: String?,
    @SerializedName("provider_metadata_id") var providerMetadataId: String?,
    @SerializedName("provider_metadata_name") var providerMetadataName: String?,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(number)
        out.writeString(name)
        out.writeString(hd)
        out.writeString(image)
        // The nullable Int goes as a flag and then the value: a groupId of 5 writes 1 and then 5,
        // while null writes only 0.
        groupId?.let { out.writeInt(1); out.writeInt(it) } ?: out.writeInt(0)
        out.writeString(liveRef)
        out.writeString(epgUrl)
        out.writeString(providerMetadataId)
        out.writeString(providerMetadataName)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Channel> = ChannelCreator()
    }

    class ChannelCreator : Parcelable.Creator<Channel> {
        /**
         * Constructor arguments are evaluated left to right, so each read lines up with the write
         * order; the flag int is read first, and the group value is read only when the flag is
         * nonzero.
         */
        override fun createFromParcel(parcel: Parcel) = Channel(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
        )
        override fun newArray(size: Int): Array<Channel?> = arrayOfNulls(size)
    }
}

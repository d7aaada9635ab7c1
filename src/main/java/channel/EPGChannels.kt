/*
 * Carries a list of ChannelData from the channels JSON key and flattens it into a Parcel as a
 * count followed by each element's own parceled form, in list order.
 */
package channel

import android.os.Parcel
import android.os.Parcelable
import app.content.ChannelData
import com.google.gson.annotations.SerializedName

data class EPGChannels(
    @SerializedName("channels") val channels: List<ChannelData>,
) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(channels.size)
        channels.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<EPGChannels> = EPGChannelsCreator()
    }

    class EPGChannelsCreator : Parcelable.Creator<EPGChannels> {
        override fun createFromParcel(parcel: Parcel): EPGChannels {
            // Size-prefixed list, as written by writeToParcel
            val size = parcel.readInt()
            // The count sizes the list up front, and repeat then reads exactly that many elements
            // back to back; a count of 0 yields an empty list.
            val list = ArrayList<ChannelData>(size)
            repeat(size) {
                list.add(ChannelData.CREATOR.createFromParcel(parcel))
            }
            return EPGChannels(list)
        }
        override fun newArray(size: Int) = arrayOfNulls<EPGChannels>(size)
    }
}

/*
 * Holds the channel list from the JSON key "channels" and moves it through a Parcel as a size
 * prefix followed by each ChannelData record in list order.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RibbonChannelsResponse (
    @SerializedName("channels")
    val channels: MutableList<ChannelData> ): Parcelable
{
     // Reads the size written by writeToParcel, then that many ChannelData entries. A size of zero
     // reads nothing more.
     constructor(input : Parcel) : this(
         input.readInt().let { size ->
             val list = ArrayList<ChannelData>(size)
             for (i in 0 until size) {
                 list.add(ChannelData.CREATOR.createFromParcel(input))
             }
             list
         }
     )

     override fun describeContents(): Int {
         return 0
     }

     // The size must come before the entries so the reader knows how many records to consume.
     override fun writeToParcel(dest: Parcel, flags: Int) {
         dest.writeInt(channels.size)
         for (channel in channels) {
             channel.writeToParcel(dest, flags)
         }
     }

     companion object CREATOR : Parcelable.Creator<RibbonChannelsResponse> {
         override fun createFromParcel(parcel: Parcel): RibbonChannelsResponse {
             return RibbonChannelsResponse(parcel)
         }

         override fun newArray(size: Int): Array<RibbonChannelsResponse?> = arrayOfNulls(size)
     }
}

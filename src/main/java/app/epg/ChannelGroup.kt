/*
 * Wraps an optional ContentItem for Gson parsing and Parcel transfer, putting a presence flag
 * before the nested item so a reader knows whether to decode it.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChannelGroup(
    @SerializedName("common")
    val common: ContentItem?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 means the item is absent; 1 means its own fields follow, and CREATOR reads
        // them back in the same order.
        if (common == null) dest.writeInt(0) else {
            dest.writeInt(1)
            common.writeToParcel(dest, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelGroup> {
            override fun createFromParcel(parcel: Parcel) = ChannelGroup(
                parcel.readInt()?.let { if (it == 0) null else ContentItem.CREATOR.createFromParcel(parcel) }
            )

            override fun newArray(size: Int): Array<ChannelGroup?> = arrayOfNulls(size)
        }
    }
}

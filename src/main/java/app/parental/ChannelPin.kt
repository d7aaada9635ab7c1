/*
 * Parcels a channel lock setting: an optional active flag and an optional list of group ids,
 * written and read in the same fixed order.
 */
package app.parental

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChannelPin(
    @SerializedName("active")
    val active: Boolean?,
    @SerializedName("groups")
    val groups: MutableList<Int>?
) : Parcelable {
    /**
     * The read order must match writeToParcel exactly. A presence int of 0 means null; otherwise
     * the value follows.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) {
            null
        } else {
            val list: ArrayList<Int> = arrayListOf()
            // The element count comes first, then one int per group.
            repeat(parcel.readInt()) {
                list.add(parcel.readInt())
            }

            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        if (active == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (active) 1 else 0)
        }

        // For example, groups [3, 5] are written as 1, 2, 3, 5, and a null list is written as a
        // single 0.
        if (groups == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(groups.size)
            groups.forEach { item ->
                parcel.writeInt(item)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "ChannelPin(active=$active, groups=$groups)"

    companion object CREATOR : Parcelable.Creator<ChannelPin> {
        override fun createFromParcel(parcel: Parcel) = ChannelPin(parcel)

        override fun newArray(size: Int): Array<ChannelPin?> {
            return arrayOfNulls(size)
        }
    }
}

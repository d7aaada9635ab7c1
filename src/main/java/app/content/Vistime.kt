/*
 * Pairs a viewed flag with the last progress record and parcels them as an int flag followed by
 * LastProgress's own data.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Vistime(
    @SerializedName("viewed") val viewed: Boolean,
    @SerializedName("last") val last: LastProgress) : Parcelable {

    /**
     * Any nonzero int reads as true, though writeToParcel writes only 1 or 0. LastProgress then
     * reads back its own fields.
     */
    constructor(input: Parcel) : this(
        input.readInt() != 0,
        LastProgress.CREATOR.createFromParcel(input)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (this.viewed) 1 else 0)
        this.last.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<Vistime> {
        override fun createFromParcel(parcel: Parcel): Vistime {
            return Vistime(parcel)
        }

        override fun newArray(size: Int): Array<Vistime?> = arrayOfNulls(size)
    }
}

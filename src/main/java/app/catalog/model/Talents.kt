/*
 * Holds a mutable list of talents from JSON and parcels it as a count followed by each talent's
 * fields.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Talents(
    @SerializedName("talent")
    val talent: MutableList<Talent>

) : Parcelable {
    // The list is stored as its size followed by each talent.
    constructor(parcel: Parcel) : this(
        MutableList(parcel.readInt()) { Talent.CREATOR.createFromParcel(parcel) }
    )

    /**
     * Gives an empty ArrayList when no talents are supplied.
     */
    constructor() : this(
        ArrayList()
    )

    /**
     * Example: two talents write 2, then the first talent's four strings, then the second's; the
     * constructor's MutableList(2) calls createFromParcel twice, in order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(talent.size)
        for (item in talent) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Talents> {
        override fun createFromParcel(parcel: Parcel): Talents {
            return Talents(parcel)
        }

        override fun newArray(size: Int): Array<Talents?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Parcels a purchase lock's active flag as a single int, with 1 for true and 0 for false.
 */
package app.parental

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PurchasePin(
    @SerializedName("active")
    val active: Boolean
) : Parcelable {
    /**
     * The flag is non-null, so no presence int is read. Any nonzero value reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeInt(if (active) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "PurchasePin(active=$active)"

    companion object CREATOR : Parcelable.Creator<PurchasePin> {
        override fun createFromParcel(parcel: Parcel) = PurchasePin(parcel)

        override fun newArray(size: Int): Array<PurchasePin?> {
            return arrayOfNulls(size)
        }
    }
}

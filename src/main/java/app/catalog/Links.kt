/*
 * Wraps an optional Checkout taken from the JSON key checkout and parcels it for passing between
 * components.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName(value = "checkout") val checkout: Checkout?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Links> {
        override fun createFromParcel(parcel: Parcel): Links {
            return Links(parcel)
        }

        override fun newArray(size: Int): Array<Links?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The no-argument constructor builds a Links whose checkout is null.
     */
    constructor() : this(
        checkout = null
    )

    private constructor(parcel: Parcel) : this(
        checkout = if (parcel.readInt() == 0) null else Checkout.CREATOR.createFromParcel(parcel),
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A 0 flag marks a missing checkout. A 1 is followed by Checkout's own parcel data, which the
     * reader hands to Checkout.CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (checkout == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            checkout.writeToParcel(parcel, flags)
        }
    }
}

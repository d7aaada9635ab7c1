/*
 * Wraps one required Gracenote value from JSON and parcels it by handing off to that value's own
 * write and read.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class External(
    @SerializedName("gracenote")
    val gracenote: Gracenote
) : Parcelable {

    constructor(parcel: Parcel) : this(
        gracenote = Gracenote.CREATOR.createFromParcel(parcel)
    )

    /**
     * No flag is written because the value is non-null, so the constructor reads Gracenote's
     * fields directly from this position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        gracenote.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<External> {
        override fun createFromParcel(parcel: Parcel): External {
            return External(parcel)
        }

        override fun newArray(size: Int): Array<External?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Parcels a parental control setting: an optional active flag and an optional nested rating, each
 * preceded by a presence int.
 */
package app.parental

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ParentalPin(
    @SerializedName("active")
    val active: Boolean?,
    @SerializedName("rating")
    val rating: RatingParental?
) : Parcelable {
    /**
     * Reads in writeToParcel's order. The rating's fields are read inline from the same parcel,
     * right after its presence int.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else RatingParental.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        if (active == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (active) 1 else 0)
        }

        if (rating == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The rating writes its own fields into this parcel, so its layout must stay in step
            // with RatingParental's reader.
            rating.writeToParcel(parcel, flag)
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "Parental(active=$active, ratingParental=$rating)"

    companion object CREATOR : Parcelable.Creator<ParentalPin> {
        override fun createFromParcel(parcel: Parcel) = ParentalPin(parcel)

        override fun newArray(size: Int): Array<ParentalPin?> {
            return arrayOfNulls(size)
        }
    }
}

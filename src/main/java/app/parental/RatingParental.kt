/*
 * Parcels an age rating: an optional numeric value and an optional name and description.
 */
package app.parental

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RatingParental(
    @SerializedName("value")
    val value: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("description")
    val description: String?
) : Parcelable {
    /**
     * Only the Int has a presence int. The strings rely on the parcel's own null handling for
     * writeString and readString, which keeps this order in step with writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        // For example, value 12 is written as 1 then 12, and a null value is written as a single
        // 0.
        if (value == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
        parcel.writeString(name)
        parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "RatingParental(value=$value, name=$name, description=$description)"

    companion object CREATOR : Parcelable.Creator<RatingParental> {
        override fun createFromParcel(parcel: Parcel) = RatingParental(parcel)

        override fun newArray(size: Int): Array<RatingParental?> {
            return arrayOfNulls(size)
        }
    }
}

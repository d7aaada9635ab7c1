/*
 * Holds a talent's id, name, surname and full name from JSON and parcels them as four strings in
 * that order.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Talent(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("surname")
    val surname: String,
    @SerializedName("fullname")
    val fullname: String
) : Parcelable {

    /**
     * Read order must match writeToParcel; because all four fields are plain strings, swapping two
     * reads would silently put one value into another field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(surname)
        parcel.writeString(fullname)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android uses to
     * rebuild it from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Talent> {
        override fun createFromParcel(parcel: Parcel): Talent {
            return Talent(parcel)
        }

        override fun newArray(size: Int): Array<Talent?> {
            return arrayOfNulls(size)
        }
    }
}

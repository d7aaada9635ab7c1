/*
 * Holds an optional checkout link that Gson fills from the href key, and carries it through a
 * Parcel as a single nullable string.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Checkout(
    @SerializedName("href")
    val href: String? = null
) : Parcelable {
    /**
     * Reads back the one string that writeToParcel writes, so a null href comes back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(href)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Checkout> {
        override fun createFromParcel(parcel: Parcel): Checkout = Checkout(parcel)
        override fun newArray(size: Int): Array<Checkout?> = arrayOfNulls(size)
    }
}

/*
 * Holds an optional format name and types string from JSON and parcels both as strings.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Format(
    @SerializedName("name")
    val name: String?,
    @SerializedName("types")
    val types: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Nulls need no flag here: writeString accepts null and readString returns it, so the two
     * fields round-trip in the order name, types.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(types)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Format> {
        override fun createFromParcel(parcel: Parcel): Format {
            return Format(parcel)
        }

        override fun newArray(size: Int): Array<Format?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes one season of a show with five required strings, parsed from JSON by Gson and passed
 * between components as a Parcelable. The parcel constructor reads the strings in the order
 * writeToParcel writes them and asserts each with !!, so a parcel that yields a null string throws
 * a NullPointerException instead of producing a season.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Season metadata for a TV show, includes season identifiers and artwork references.
 */
data class SerieSeason(
    @SerializedName("id")
    val id: String,
    @SerializedName("number")
    val number: String,
    @SerializedName("image_large")
    val imageLarge: String,
    @SerializedName("image_still")
    val imageStill: String,
    @SerializedName("image_base_horizontal")
    val imageBaseHorizontal: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    /**
     * No null markers are written, so this order alone must match the constructor's reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(number)
        parcel.writeString(imageLarge)
        parcel.writeString(imageStill)
        parcel.writeString(imageBaseHorizontal)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SerieSeason> {
        override fun createFromParcel(parcel: Parcel): SerieSeason = SerieSeason(parcel)
        override fun newArray(size: Int): Array<SerieSeason?> = arrayOfNulls(size)
    }
}

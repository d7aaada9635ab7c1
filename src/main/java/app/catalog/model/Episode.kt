/*
 * Holds an episode's season and number as strings, parsed from JSON and copied through a Parcel as
 * two strings in a fixed order.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Episode(
    @SerializedName("season")
    val season: String,
    @SerializedName("number")
    val number: String
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; the !! makes a null string in the parcel throw
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(season)
        parcel.writeString(number)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Episode> {
        override fun createFromParcel(parcel: Parcel): Episode {
            return Episode(parcel)
        }

        override fun newArray(size: Int): Array<Episode?> {
            return arrayOfNulls(size)
        }
    }
}

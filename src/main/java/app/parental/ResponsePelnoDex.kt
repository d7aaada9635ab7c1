/*
 * Holds a response with a hashed code and a list of profile lock settings, parsed by field name
 * and passed between components as a Parcelable. The parcel layout is the code string, then a
 * presence int, a count and each profile written inline. The reading constructor loops count times
 * over the list.
 */
package app.parental

import android.os.Parcel
import android.os.Parcelable
import app.network.response.ParcelListReader
import com.google.gson.annotations.SerializedName

data class ResponsePelnoDex(
    @SerializedName("hashed_code")
    val hashedCode: String?,
    @SerializedName("profiles")
    val profiles: List<ProfilePinData>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            val list: ArrayList<ProfilePinData> = arrayListOf()
            // The position starts at 0. Each readInto call gets the profile creator, the parcel,
            // the list and the current position, and returns the position for the next call.
            var position = 0
            repeat(parcel.readInt()) {
                position = ParcelListReader.readInto(
                    ProfilePinData, parcel, list, position, 1
                )
            }

            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(hashedCode)

        // A null list is written as a single 0. Otherwise a 1 and the size come first, then each
        // profile writes its own fields in order.
        if (profiles == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(profiles.size)
            profiles.forEach { item ->
                item.writeToParcel(parcel, flag)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "ResponsePelnoDex(hashedCode=$hashedCode, profilesArray=$profiles)"

    companion object CREATOR : Parcelable.Creator<ResponsePelnoDex> {
        override fun createFromParcel(parcel: Parcel) = ResponsePelnoDex(parcel)

        override fun newArray(size: Int): Array<ResponsePelnoDex?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds five optional strings under Gson JSON keys and moves them through an Android Parcel.
 * writeToParcel and createFromParcel must use the same field order, since a Parcel is read back by
 * position.
 */
package app.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LastTouch(
    @SerializedName("seen") var seen: String?,
    @SerializedName("favorited") var favorite: String?,
    @SerializedName("purchased") val purchased: String?,
    @SerializedName("profile") var profile: String?,
    @SerializedName("reminder") var reminder: String?
) : Parcelable {

    /**
     * Writes the fields in constructor order; a null value is written as a null string and read
     * back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(seen)
        parcel.writeString(favorite)
        parcel.writeString(purchased)
        parcel.writeString(profile)
        parcel.writeString(reminder)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LastTouch> {
        override fun createFromParcel(parcel: Parcel) = LastTouch(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<LastTouch?>(size)
    }
}

/*
 * Holds an optional audio choice and an optional subtitle choice, filled by Gson from the JSON
 * keys "Audio" and "Subtitle", and moved between Android components as a Parcel.
 */
package app.preferences

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Preferences(
    @field:SerializedName("Audio") val audio: String? = null,
    @field:SerializedName("Subtitle") val subtitle: String? = null
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes, audio first; swapping either side would mix up the
     * two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audio)
        parcel.writeString(subtitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Preferences> {
        override fun createFromParcel(parcel: Parcel): Preferences {
            return Preferences(parcel)
        }

        override fun newArray(size: Int): Array<Preferences?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps one Preferences object, which Gson fills only from the exact JSON key "Preferrences", and
 * parcels it by handing the work to Preferences.
 */
package app.preferences

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResponsePreferences(
    @field:SerializedName("Preferrences") val preferences: Preferences
) : Parcelable {
    /**
     * The nested fields are read straight from this parcel with no marker or length, so this pairs
     * only with writeToParcel below.
     */
    constructor(parcel: Parcel) : this(
        Preferences.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        preferences.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponsePreferences> {
        override fun createFromParcel(parcel: Parcel): ResponsePreferences {
            return ResponsePreferences(parcel)
        }

        override fun newArray(size: Int): Array<ResponsePreferences?> {
            return arrayOfNulls(size)
        }
    }
}

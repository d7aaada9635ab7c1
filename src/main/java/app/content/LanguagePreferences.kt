/*
 * Holds nullable audio and subtitle language strings taken from JSON, and parcels them as two
 * strings.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LanguagePreferences(
    @SerializedName("audio")
    val audio: String?,
    @SerializedName("subtitle")
    val subtitle: String?
) : Parcelable {
    class LanguagePreferencesCreator : Parcelable.Creator<LanguagePreferences> {
        /**
         * Values are read in the order writeToParcel writes them, audio then subtitle, so
         * reordering either side swaps the two values. readString gives back null where null was
         * written.
         */
        override fun createFromParcel(parcel: Parcel) = LanguagePreferences(
            audio = parcel.readString(),
            subtitle = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<LanguagePreferences>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audio)
        parcel.writeString(subtitle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LanguagePreferences> = LanguagePreferencesCreator()
    }
}

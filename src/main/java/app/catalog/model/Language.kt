/*
 * Holds a required original entry and optional options, and parcels them with the original first
 * and the options behind a presence flag.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Language(
    @SerializedName("original")
    private val original: Original,
    @SerializedName("options")
    val options: Options?
): Parcelable {

    fun getOriginal(): Original {
        return original
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Original is written with no flag, so it is always present, and the creator reads it
            // unconditionally before the flag for options.
            original.writeToParcel(out, flags)
            if (options == null) {
                writeInt(0)
            } else {
                writeInt(1)
                options.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Language> = LanguageCreator()
    }

    class LanguageCreator : Parcelable.Creator<Language> {
        override fun createFromParcel(parcel: Parcel): Language {
            // The read order mirrors writeToParcel: the original data, then a 0 or 1 flag, then
            // the options data only when the flag is 1.
            return Language(Original.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Options.CREATOR.createFromParcel(parcel)
            })
        }

        override fun newArray(size: Int): Array<Language?> {
            return arrayOfNulls(size)
        }
    }
}

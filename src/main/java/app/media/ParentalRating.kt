/*
 * Records whether content requires validation, along with a pin code string stored under the
 * sha1_pincode key. Gson reads it from JSON, and it moves between components as a Parcel.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ParentalRating(

    @field:SerializedName("requires_validation")
    val requiresValidation: Boolean?,

    @field:SerializedName("sha1_pincode")
    val sha1PinCode: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The nullable Boolean takes two ints: a presence flag, then 1 or 0. true writes 1,1,
        // false writes 1,0, and null writes only 0, so the reader must check the flag before
        // reading a value.
        if (requiresValidation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (requiresValidation) 1 else 0)
        }

        // writeString accepts null, so the pin code needs no presence flag of its own.
        out.writeString(sha1PinCode)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ParentalRating> = ParentalRatingCreator()
    }

    class ParentalRatingCreator : Parcelable.Creator<ParentalRating> {
        override fun createFromParcel(source: Parcel): ParentalRating {
            // Reads in writer order: the flag, then the optional boolean int, then the string. Any
            // nonzero value int reads back as true.
            return ParentalRating(
                if (source.readInt() == 0) null else source.readInt() != 0,
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<ParentalRating?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries the user's lasttouch string and an optional ParentalRating, filled by Gson and passed
 * through Parcel. The nullable nested rating is written after an int flag so the reader knows
 * whether any rating fields follow.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserPlayer(
    @SerializedName("lasttouch") val lastTouch: String?,
    @SerializedName("parental_rating") val parentalRating: ParentalRating?
) : Parcelable {

    /** Parcelable methods */

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(lastTouch)
            // 0 marks a null rating and 1 marks one that is present, with the rating's own fields
            // written right after the flag. createFromParcel reads the flag first and only then
            // hands the parcel to ParentalRating.CREATOR.
            if (parentalRating == null)
                writeInt(0)
            else {
                writeInt(1)
                parentalRating.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<UserPlayer> {
        override fun createFromParcel(parcel: Parcel): UserPlayer = UserPlayer(
            parcel.readString(),
            if (parcel.readInt() == 0) null else ParentalRating.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<UserPlayer?> = arrayOfNulls(size)

    }
}

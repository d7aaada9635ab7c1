/*
 * Carries a day, month, year and hour from JSON as a Parcelable. The nullable Ints get an explicit
 * presence flag, while the nullable Strings are written directly. Reading must mirror the write
 * order: day, month, year, hour.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EndDate(
    @SerializedName(value = "day") val day: Int?,
    @SerializedName(value = "month") val month: String?,
    @SerializedName(value = "year") val year: Int?,
    @SerializedName(value = "hour") val hour: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EndDate> {
        override fun createFromParcel(parcel: Parcel): EndDate {
            return EndDate(parcel)
        }

        override fun newArray(size: Int): Array<EndDate?> {
            return arrayOfNulls(size)
        }
    }

    // Nullable ints are stored as a presence flag followed by the value
    private constructor(parcel: Parcel) : this(
        day = if (parcel.readInt() == 0) null else parcel.readInt(),
        month = parcel.readString(),
        year = if (parcel.readInt() == 0) null else parcel.readInt(),
        hour = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For day = 5 the parcel gets 1 then 5. For day = null it gets only 0, so the reader checks
     * the flag and skips the second readInt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (day == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(day)
        }
        parcel.writeString(month)
        if (year == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(year)
        }
        parcel.writeString(hour)
    }
}

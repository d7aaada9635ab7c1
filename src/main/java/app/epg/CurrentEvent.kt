/*
 * Holds a program's name, its begin and end timestamps and its duration text, parsed by Gson and
 * passed between components as a Parcelable.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CurrentEvent(
    @SerializedName("name")
    val name: String?,
    @SerializedName("unix_begin")
    val unixBegin: Long,
    @SerializedName("unix_end")
    val endTime: Long,
    @SerializedName("duration")
    val duration: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A Parcel is read in sequence with no field names, so this write order must match the
        // argument order in createFromParcel.
        dest.writeString(name)
        dest.writeLong(unixBegin)
        dest.writeLong(endTime)
        dest.writeString(duration)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CurrentEvent> {
            override fun createFromParcel(parcel: Parcel) = CurrentEvent(
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<CurrentEvent?> = arrayOfNulls(size)
        }
    }
}

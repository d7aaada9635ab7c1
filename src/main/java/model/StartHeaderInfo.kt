/*
 * Keeps the region and session values from the JSON and parcels them as two strings, with region
 * first.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StartHeaderInfo(
    @SerializedName("region") val region: String,
    @SerializedName("session_stringvalue") val session_stringvalue: String,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(region)
        out.writeString(session_stringvalue)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<StartHeaderInfo> = StartHeaderInfoCreator()
    }

    class StartHeaderInfoCreator : Parcelable.Creator<StartHeaderInfo> {
        /**
         * Both reads use !!, so a null string in either slot throws NullPointerException while
         * unparceling.
         */
        override fun createFromParcel(parcel: Parcel) = StartHeaderInfo(parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<StartHeaderInfo?> = arrayOfNulls(size)
    }
}

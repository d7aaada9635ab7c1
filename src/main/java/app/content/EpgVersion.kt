/*
 * Holds an app version and an EPG version string taken from JSON. It parcels them as two strings
 * in that order, and EpgVersionCreator reads them back in the same order.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EpgVersion(
        @SerializedName("app_version") val appVersion: String,
        @SerializedName("epg_version") val epgVersion: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appVersion)
        dest.writeString(epgVersion)
    }

    class EpgVersionCreator : Parcelable.Creator<EpgVersion> {
        override fun createFromParcel(source: Parcel): EpgVersion {
            // Both strings must be present in the parcel; a null read makes !! throw
            // NullPointerException.
            return EpgVersion(source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<EpgVersion?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EpgVersion> = EpgVersionCreator()
    }


}

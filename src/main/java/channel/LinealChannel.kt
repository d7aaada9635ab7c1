/*
 * Wraps the Packages found under the paqs key and writes nothing of its own, handing the Parcel
 * straight to Packages.
 */
package channel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinealChannel(
    @SerializedName("paqs") var packages: Packages,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        packages.writeToParcel(out, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LinealChannel> = LinealChannelCreator()
    }

    class LinealChannelCreator : Parcelable.Creator<LinealChannel> {
        /**
         * Reading delegates to Packages.CREATOR, mirroring writeToParcel, so both directions use
         * the one Packages format.
         */
        override fun createFromParcel(parcel: Parcel) = LinealChannel(Packages.CREATOR.createFromParcel(parcel))
        override fun newArray(size: Int): Array<LinealChannel?> = arrayOfNulls(size)
    }
}

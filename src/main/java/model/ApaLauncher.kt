/*
 * Holds three private strings read by Gson and parcels them in declaration order.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApaLauncher(
    @SerializedName("domainFrontEnd") private val domainFrontEnd: String,
    @SerializedName("appStoreLink") private val appStoreLink: String,
    @SerializedName("akamai_mfwk") private val akamaiMfwk: String,
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * The write order here must match the three reads in ApaLauncherCreator.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(domainFrontEnd)
        out.writeString(appStoreLink)
        out.writeString(akamaiMfwk)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ApaLauncher> = ApaLauncherCreator()
    }

    class ApaLauncherCreator : Parcelable.Creator<ApaLauncher> {
        /**
         * Each read is forced non-null with !!, so a Parcel holding a null string in any of the
         * three slots throws NullPointerException instead of building the object.
         */
        override fun createFromParcel(parcel: Parcel) = ApaLauncher(
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
        )
        override fun newArray(size: Int): Array<ApaLauncher?> = arrayOfNulls(size)
    }
}

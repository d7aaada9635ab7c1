/*
 * Wraps one nullable URL string that Gson reads from the "url" key, and carries it through
 * Parcels.
 */
package app.campaign2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CampaignUrl(
    @field:SerializedName("url") val url: String?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CampaignUrl> = object : Parcelable.Creator<CampaignUrl> {
            // Reads back the single string that writeToParcel wrote, so a null url stays null
            // after the round trip.
            override fun createFromParcel(parcel: Parcel) = CampaignUrl(parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<CampaignUrl>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    /**
     * Replaces the generated data-class toString, using its own label.
     */
    override fun toString() = "CampaignURL(url=$url)"

}

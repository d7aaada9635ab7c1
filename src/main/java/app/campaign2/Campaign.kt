/*
 * Holds an optional campaign URL that Gson reads from a "campaign" key, and lets it pass through
 * Android Parcels.
 */
package app.campaign2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Campaign(
    @field:SerializedName("campaign") val campaign: CampaignUrl?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Campaign> = object : Parcelable.Creator<Campaign> {
            override fun createFromParcel(parcel: Parcel) =
                Campaign(if (parcel.readInt() == 0) null else CampaignUrl.CREATOR.createFromParcel(parcel))
            override fun newArray(size: Int) = arrayOfNulls<Campaign>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag goes before the nested object so that createFromParcel reads the fields in the
        // same order.
        if (campaign == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            campaign.writeToParcel(dest, flags)
        }
    }
}

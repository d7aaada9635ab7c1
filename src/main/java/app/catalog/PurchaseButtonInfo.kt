/*
 * Bundles an optional ListButtons, a play button, an AccessCode and a freemium play button, which
 * Gson deserializes and which are carried as a Parcelable. Each part is written as a presence flag
 * followed by that part's own writeToParcel output. createFromParcel reads the flags and parts
 * back in the same order through each type's creator.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

data class PurchaseButtonInfo(
    @SerializedName("listButtons")
    val listButtons: ListButtons? = null,
    @SerializedName("playButton")
    val playButton: ButtonInfo? = null,
    @SerializedName("accessCode")
    val accessCode: AccessCode? = null,
    @SerializedName("playFreemiumButton")
    val playFreemiumButton: ButtonInfo? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field uses the flag pattern: 0 alone for null, or 1 followed by the nested object's
     * data. Each nested writer must leave the parcel positioned exactly where the next flag
     * begins.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (listButtons == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            listButtons.writeToParcel(parcel, flags)
        }
        if (playButton == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            playButton.writeToParcel(parcel, flags)
        }
        if (accessCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            accessCode.writeToParcel(parcel, flags)
        }
        if (playFreemiumButton == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            playFreemiumButton.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<PurchaseButtonInfo> {
        override fun createFromParcel(parcel: Parcel): PurchaseButtonInfo {
            // AccessCode is read through parcelableCreator, which looks up its creator by type.
            // The last argument tests != 0, which gives the same null-on-zero result as the other
            // three.
            return PurchaseButtonInfo(
                if (parcel.readInt() == 0) null else ListButtons.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ButtonInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<AccessCode>().createFromParcel(parcel),
                if (parcel.readInt() != 0) ButtonInfo.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<PurchaseButtonInfo?> {
            return arrayOfNulls(size)
        }
    }
}

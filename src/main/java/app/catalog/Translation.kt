/*
 * Holds two labels, a list of promo texts and two button descriptions parsed by Gson, and flattens
 * them into a Parcel in a fixed order. The two strings come first, then the promo list as a flag,
 * a count and each Text, and then each button behind its own 0/1 flag. The Parcel constructor
 * reads back exactly that sequence.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Translation(
    @SerializedName("labelTemporality")
    val labelTemporality: String? = null,

    @SerializedName("labelTaxes")
    val labelTaxes: String? = null,

    @SerializedName("promo")
    val promo: List<Text>? = null,

    @SerializedName("btnFeature")
    val btnFeature: BtnFeature? = null,

    @SerializedName("btnSuscription")
    val btnSuscription: BtnSubscription? = null
) : Parcelable {
    // Nullable values are preceded by a 0/1 presence flag; the list also by its size.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Text.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else BtnFeature.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else BtnSubscription.CREATOR.createFromParcel(parcel)
    )

    /**
     * For example, a promo list of two Texts with no buttons writes 1, 2, both Texts, then 0 and
     * 0. An empty list writes 1 and 0, so it comes back empty rather than null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(labelTemporality)
        dest.writeString(labelTaxes)
        if (promo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size lets the reader call Text.CREATOR that many times before it reads the
            // button flags.
            dest.writeInt(promo.size)
            for (item in promo) {
                item.writeToParcel(dest, flags)
            }
        }
        if (btnFeature == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            btnFeature.writeToParcel(dest, flags)
        }
        if (btnSuscription == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            btnSuscription.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Translation> {
        override fun createFromParcel(parcel: Parcel): Translation {
            return Translation(parcel)
        }

        override fun newArray(size: Int): Array<Translation?> {
            return arrayOfNulls(size)
        }
    }
}

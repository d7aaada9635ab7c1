/*
 * Keeps eleven optional strings for a logo, parsed by Gson: five keyed by pixel sizes such as
 * 124x32 and six keyed by other names. The no-argument constructor sets every field to null.
 * Parceling writes the eleven strings in declaration order, and the private Parcel constructor
 * reads them back in that same order. Adding, removing or reordering a field must therefore be
 * done in both places.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Logo(
    @SerializedName(value = "124x32") val img124X32: String?,
    @SerializedName(value = "135x40") val img135X40: String?,
    @SerializedName(value = "165x40") val img165X40: String?,
    @SerializedName(value = "230x64") val img230X64: String?,
    @SerializedName(value = "248x64") val img248X64: String?,
    @SerializedName(value = "aaf") val aaf: String?,
    @SerializedName(value = "adr") val adr: String?,
    @SerializedName(value = "ios") val ios: String?,
    @SerializedName(value = "web") val web: String?,
    @SerializedName(value = "win") val win: String?,
    @SerializedName(value = "xbox") val xbox: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Logo> {
        override fun createFromParcel(parcel: Parcel): Logo {
            return Logo(parcel)
        }

        override fun newArray(size: Int): Array<Logo?> {
            return arrayOfNulls(size)
        }
    }

    constructor() : this(
        img124X32 = null,
        img135X40 = null,
        img165X40 = null,
        img230X64 = null,
        img248X64 = null,
        aaf = null,
        adr = null,
        ios = null,
        web = null,
        win = null,
        xbox = null
    )

    /**
     * Each readString matches one writeString in writeToParcel by position alone. No keys are
     * stored, so a mismatch silently assigns a value to the wrong field.
     */
    private constructor(parcel: Parcel) : this(
        img124X32 = parcel.readString(),
        img135X40 = parcel.readString(),
        img165X40 = parcel.readString(),
        img230X64 = parcel.readString(),
        img248X64 = parcel.readString(),
        aaf = parcel.readString(),
        adr = parcel.readString(),
        ios = parcel.readString(),
        web = parcel.readString(),
        win = parcel.readString(),
        xbox = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null fields are written as null strings, so a Logo built with the no-argument constructor
     * round-trips to another all-null Logo.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(img124X32)
        parcel.writeString(img135X40)
        parcel.writeString(img165X40)
        parcel.writeString(img230X64)
        parcel.writeString(img248X64)
        parcel.writeString(aaf)
        parcel.writeString(adr)
        parcel.writeString(ios)
        parcel.writeString(web)
        parcel.writeString(win)
        parcel.writeString(xbox)
    }
}

/*
 * Holds one talent's role and display data with an optional image URL, and parcels it as five
 * strings.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable

data class TalentItem(
    val idRole: String,
    val idTalent: String,
    val name: String,
    val role: String,
    val urlImage: String?
) : Parcelable {

    /**
     * The first four reads use !! because those fields are non-null; urlImage, read last, may come
     * back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    /**
     * The write order idRole, idTalent, name, role, urlImage must stay aligned with the
     * constructor's reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idRole)
        parcel.writeString(idTalent)
        parcel.writeString(name)
        parcel.writeString(role)
        parcel.writeString(urlImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TalentItem> {
        override fun createFromParcel(parcel: Parcel): TalentItem {
            return TalentItem(parcel)
        }

        override fun newArray(size: Int): Array<TalentItem?> {
            return arrayOfNulls(size)
        }
    }
}

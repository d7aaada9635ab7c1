/*
 * Pairs an integer action code with a group id and parcels the code as a name through
 * FavoriteActionMapper, so the parcel carries a name rather than the raw number.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable

data class FavoriteActionData(
    val action: Int,
    val groupId: String
) : Parcelable {

    /**
     * Reading restores the same code only if fromName reverses toName; a null name or group id in
     * the parcel makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        FavoriteActionMapper.fromName(parcel.readString()!!),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(FavoriteActionMapper.toName(action))
        parcel.writeString(groupId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "FavoriteActionData(action=${FavoriteActionMapper.describe(action)}, groupId=$groupId)"
    }

    companion object CREATOR : Parcelable.Creator<FavoriteActionData> {
        override fun createFromParcel(parcel: Parcel): FavoriteActionData {
            return FavoriteActionData(parcel)
        }

        override fun newArray(size: Int): Array<FavoriteActionData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Groups one profile's lock settings for parsing and for passing as a Parcelable. The parental,
 * channel and purchase settings and two optional ids are each written after a presence int of 1,
 * or as a single 0 when null. Nested settings write their fields into the same parcel. Because of
 * this, the constructor reading them back depends on every nested type reading exactly what it
 * wrote.
 */
package app.parental

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProfilePinData(
    @SerializedName("parental")
    val parental: ParentalPin?,
    @SerializedName("channel")
    val channel: ChannelPin?,
    @SerializedName("purchase")
    val purchase: PurchasePin?,
    @SerializedName("user_id")
    val userId: Int?,
    @SerializedName("parent_id")
    val parentId: Int?
) : Parcelable {
    /**
     * The five reads must follow writeToParcel's order: parental, channel, purchase, user id,
     * parent id. Any mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ParentalPin.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ChannelPin.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PurchasePin.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        if (parental == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parental.writeToParcel(parcel, flag)
        }

        if (channel == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            channel.writeToParcel(parcel, flag)
        }

        if (purchase == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            purchase.writeToParcel(parcel, flag)
        }

        // For example, userId 42 is written as 1 then 42, and a null parentId is written as a
        // single 0.
        if (userId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(userId)
        }

        if (parentId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(parentId)
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "ProfilePinData(parental=$parental, channel=$channel, purchase=$purchase, userId=$userId, parentId=$parentId)"

    companion object CREATOR : Parcelable.Creator<ProfilePinData> {
        override fun createFromParcel(parcel: Parcel) = ProfilePinData(parcel)

        override fun newArray(size: Int): Array<ProfilePinData?> {
            return arrayOfNulls(size)
        }
    }
}

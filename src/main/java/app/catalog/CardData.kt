/*
 * Holds card data that Gson reads and that is carried between components as a Parcelable. token,
 * pan and cardType are written in that order and read back in the same order.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardData(
    @SerializedName("token")
    val token: String?,
    @SerializedName("pan")
    val pan: String?,
    @SerializedName("card_type")
    val cardType: Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written directly because writeString records null. cardType gets a 1 or 0
     * presence flag first, so null writes one int and a value writes two.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(pan)
        if (cardType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cardType)
        }
    }

    companion object CREATOR : Parcelable.Creator<CardData> {
        override fun createFromParcel(parcel: Parcel): CardData {
            // Reads the flag before deciding whether a cardType int follows; the argument order
            // must match the writes above.
            return CardData(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CardData?> {
            return arrayOfNulls(size)
        }
    }
}

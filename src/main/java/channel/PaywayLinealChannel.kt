/*
 * Describes one package entry and moves it through a Parcel. Twelve values are written and read in
 * one fixed order, with the nested PaymentMethod guarded by a presence flag. Any field added must
 * take the same position on both sides, or every later read shifts.
 */
package channel

import android.os.Parcel
import android.os.Parcelable
import app.userdata.PaymentMethod
import com.google.gson.annotations.SerializedName

data class PaywayLinealChannel(
    @SerializedName("name") var name: String?,
    @SerializedName("offerid") var offerId: String?,
    @SerializedName("purchaseid") var purchaseId: String?,
    @SerializedName("play") var play: String?,
    @SerializedName("npvrstorage") var npvrStorage: String?,
    @SerializedName("timeshift") var timeShift: String?,
    @SerializedName("payway_token") var paywayToken: String?,
    @SerializedName("groups") var groups: String?,
    @SerializedName("key") var key: String?,
    @SerializedName("paymentmethod") var paymentMethod: PaymentMethod?,
    @JvmField var paywayTokenNpvr: String?,
    @JvmField var isBonusPackage: Boolean,
) : Parcelable {

    /**
     * This is true only when play is exactly the string "1"; values such as "0", null or "true"
     * all give false.
     */
    val isPlayable get() = play == "1"

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(offerId)
        out.writeString(purchaseId)
        out.writeString(play)
        out.writeString(npvrStorage)
        out.writeString(timeShift)
        out.writeString(paywayToken)
        out.writeString(groups)
        out.writeString(key)
        // A present PaymentMethod writes flag 1 and then its own fields, while null writes just 0,
        // which the creator checks before reading any PaymentMethod data.
        paymentMethod?.also { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        out.writeString(paywayTokenNpvr)
        // The Boolean goes as an int, 1 or 0, and the creator treats any nonzero value as true.
        out.writeInt(if (isBonusPackage) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PaywayLinealChannel> = PaywayLinealChannelCreator()
    }

    class PaywayLinealChannelCreator : Parcelable.Creator<PaywayLinealChannel> {
        override fun createFromParcel(parcel: Parcel) = PaywayLinealChannel(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), if (parcel.readInt() == 0) null else PaymentMethod.CREATOR.createFromParcel(parcel),
            parcel.readString(), parcel.readInt() != 0
        )
        override fun newArray(size: Int): Array<PaywayLinealChannel?> = arrayOfNulls(size)
    }
}

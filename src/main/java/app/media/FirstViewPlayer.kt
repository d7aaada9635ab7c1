/*
 * Holds access flags, expiration and begin data as Gson reads them from JSON, and makes them
 * parcelable. Each nullable Boolean and Int goes out as a 0/1 presence flag, followed by its value
 * only when present, with Booleans written as 1 or 0; Strings are written directly.
 * FirstViewPlayerCreator reads fields back as constructor arguments evaluated left to right, so a
 * new field must sit at the same position in both methods.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import app.network.response.ParcelUtil
import com.google.gson.annotations.SerializedName

data class FirstViewPlayer(@SerializedName("by_device_account") val byDeviceAccount: Boolean?,
                           @SerializedName("by_device_purchase") val byDevicePurchase: Boolean?,
                           @SerializedName("by_purchase") val byPurchase: Boolean?,
                           @SerializedName("expiration_date") val expirationDate: String?,
                           @SerializedName("expiration_hours") val expirationHours: Int?,
                           @SerializedName("begin_date") val beginDate: String?,
                           @SerializedName("enabled") val enabled: Boolean?): Parcelable {

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: false writes [1, 0], true writes [1, 1], and null writes a lone 0.
        if(byDeviceAccount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if(byDeviceAccount) 1 else 0)
        }

        if(byDevicePurchase == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if(byDevicePurchase) 1 else 0)
        }

        if(byPurchase == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if(byPurchase) 1 else 0)
        }

        parcel.writeString(expirationDate)

        if (expirationHours == null) {
            parcel.writeInt(0)
        } else {
            // The creator expects a presence flag and then the hours as ints here, so what
            // ParcelUtil.write puts out must match those two reads.
            ParcelUtil.write(parcel, 1, expirationHours)
        }

        parcel.writeString(beginDate)

        if(enabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if(enabled) 1 else 0)
        }
    }

    class FirstViewPlayerCreator : Parcelable.Creator<FirstViewPlayer> {
        override fun createFromParcel(parcel: Parcel): FirstViewPlayer {
            // Each if reads its flag first and the value only when the flag is nonzero, so a null
            // field consumes one int and a set field two.
            return FirstViewPlayer(if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                                    parcel.readString(),
                                    if(parcel.readInt() == 0) null else parcel.readInt(),
                                    parcel.readString(),
                                    if(parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<FirstViewPlayer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField  val CREATOR = FirstViewPlayerCreator()
    }
}

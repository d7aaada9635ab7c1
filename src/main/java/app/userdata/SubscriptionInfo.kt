/*
 * Holds a named subscription with its key, provider and payment method, and parcels them with the
 * payment method's strings inlined between the key and the provider.
 */
package app.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubscriptionInfo(
    @SerializedName("name") val name: String,
    @SerializedName("key") val key: String,
    @SerializedName("paymentmethod") val paymentMethod: PaymentMethod,
    @SerializedName("provider") val provider: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(key)
        paymentMethod.writeToParcel(parcel, flags)
        parcel.writeString(provider)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SubscriptionInfo> {
        /**
         * Reads the fields in write order; a null string where name, key or provider is expected
         * throws NullPointerException from !!.
         */
        override fun createFromParcel(parcel: Parcel) = SubscriptionInfo(
            parcel.readString()!!,
            parcel.readString()!!,
            PaymentMethod.createFromParcel(parcel),
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<SubscriptionInfo?>(size)
    }
}

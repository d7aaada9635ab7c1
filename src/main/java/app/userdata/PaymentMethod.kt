/*
 * Holds six optional payment fields under Gson JSON keys and flattens them into an Android Parcel
 * as consecutive strings. SubscriptionInfo writes and reads this layout inline inside its own, so
 * changing the field order here also shifts every field that follows it in a subscription's
 * parcel.
 */
package app.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentMethod(
    @SerializedName("gateway") val gateway: String?,
    @SerializedName("gateway_text") val gatewayText: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("user_category") val userCategory: String?,
    @SerializedName("account") val account: String?,
    @SerializedName("user_category_text") val userCategoryText: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gateway)
        parcel.writeString(gatewayText)
        parcel.writeString(status)
        parcel.writeString(userCategory)
        parcel.writeString(account)
        parcel.writeString(userCategoryText)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        /**
         * Reads the six strings in the same order writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel) = PaymentMethod(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<PaymentMethod?>(size)
    }
}

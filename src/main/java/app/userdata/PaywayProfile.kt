/*
 * Groups a profile's subscriptions and payment methods, parcels both lists as length-prefixed
 * runs, and builds dash-joined summaries of subscription keys and payment user categories.
 * createFromParcel reads the two counts and their items in the exact order writeToParcel wrote
 * them.
 */
package app.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaywayProfile(
    @SerializedName("subscriptions") val subscriptions: ArrayList<SubscriptionInfo> ,
    @SerializedName("paymentMethods") val paymentMethods: ArrayList<PaymentMethod>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is written as its size followed by its items, so the reader knows how many
        // items to consume before the next count.
        dest.writeInt(subscriptions.size)
        subscriptions.forEach { subInfo -> subInfo.writeToParcel(dest, flags) }
        dest.writeInt(paymentMethods.size)
        paymentMethods.forEach { paymentMethod -> paymentMethod.writeToParcel(dest, flags) }
    }

    override fun describeContents(): Int = 0

    private object SubscriptionKeySelector: (SubscriptionInfo) -> CharSequence {
        override fun invoke(subscription: SubscriptionInfo) = subscription.key
    }

    fun joinSubscriptionKeys(): String? {
        // Joins the keys with "-", so keys "a" and "b" give "a-b"; an empty list yields an empty
        // string, which takeIf turns into null.
        return subscriptions?.joinToString("-", transform = SubscriptionKeySelector)?.takeIf { it.isNotEmpty() }
    }

    private object UserCategorySelector: (PaymentMethod) -> CharSequence {
        override fun invoke(paymentMethod: PaymentMethod) = paymentMethod.userCategory!!
    }

    fun joinUserCategories(): String? {
        // Entries without a category are dropped first, so the !! in UserCategorySelector cannot
        // fail; categories "x", null and "y" give "x-y", and all-null categories give null.
        return paymentMethods?.filter { it.userCategory != null }?.joinToString("-", transform = UserCategorySelector)?.takeIf { it.isNotEmpty() }
    }

    companion object CREATOR : Parcelable.Creator<PaywayProfile> {
        override fun createFromParcel(parcel: Parcel): PaywayProfile {
            var it = 0
            val subscriptionCount = parcel.readInt()
            val subscriptions = ArrayList<SubscriptionInfo>(subscriptionCount)
            while(it != subscriptionCount) {
                subscriptions.add(SubscriptionInfo.CREATOR.createFromParcel(parcel))
                it++
            }

            it = 0
            val paymentMethodCount = parcel.readInt()
            val paymentMethods = ArrayList<PaymentMethod>(paymentMethodCount)
            while(it != paymentMethodCount) {
                paymentMethods.add(PaymentMethod.CREATOR.createFromParcel(parcel))
                it++
            }

            return PaywayProfile(subscriptions, paymentMethods)
        }

        override fun newArray(size: Int) = arrayOfNulls<PaywayProfile?>(size)
    }
}

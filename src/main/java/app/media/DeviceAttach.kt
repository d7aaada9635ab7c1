/*
 * Gson model of account and purchase limits with nested Attach and Purchase objects.
 */
package app.media

import com.google.gson.annotations.SerializedName

data class DeviceAttach(
    @SerializedName("maxaccount") val maxAccount: Int?,
    @SerializedName("maxpurchase") val maxPurchase: Int?,
    @SerializedName("attach") val attach: Attach,
    @SerializedName("purchase") val purchase: Purchase
)

package app.media

import com.google.gson.annotations.SerializedName as b_2

/**
 * Attach and purchase are non-null here, unlike the two optional limits.
 */
data class DeviceAttach(
    @b_2("maxaccount") val maxAccount: Int?,
    @b_2("maxpurchase") val maxPurchase: Int?,
    @b_2("attach") val attach: Attach,
    @b_2("purchase") val purchase: Purchase
)

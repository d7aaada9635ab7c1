package app.purchase

import com.google.gson.annotations.SerializedName as b_2

/**
 * Optional token plus the group ids carried in extraParams.
 */
data class MultiPurchaseButtonInfoRequest(
    val token: String?,
    @b_2("extra_params")
    val extraParams: ExtraParamsRequest
)

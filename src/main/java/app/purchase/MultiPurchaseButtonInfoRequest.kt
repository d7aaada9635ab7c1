package app.purchase

import xi.b_2

/**
 * Optional token plus the group ids carried in extraParams.
 */
data class MultiPurchaseButtonInfoRequest(
    val token: String?,
    @b_2("extra_params")
    val extraParams: ExtraParamsRequest
)

/*
 * Request body pairing an optional token with extra parameters sent under "extra_params".
 */
package app.purchase

import com.google.gson.annotations.SerializedName

data class MultiPurchaseButtonInfoRequest(
    val token: String?,
    @SerializedName("extra_params")
    val extraParams: ExtraParamsRequest
)

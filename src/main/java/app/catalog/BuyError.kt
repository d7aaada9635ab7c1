package app.catalog

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields are mutable and default to null.
 */
data class BuyError(
    @b_2("code")
    var code: String? = null,
    @b_2("externalServiceInfo")
    var externalServiceInfo: ExternalServiceInfo? = null
)

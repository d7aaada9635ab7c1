package app.catalog

import xi.b_2

/**
 * Both fields are mutable and default to null.
 */
data class BuyError(
    @b_2("code")
    var code: String? = null,
    @b_2("externalServiceInfo")
    var externalServiceInfo: ExternalServiceInfo? = null
)

/*
 * Gson-mapped error entry with a code and optional external service details.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

data class BuyError(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("externalServiceInfo")
    var externalServiceInfo: ExternalServiceInfo? = null
)

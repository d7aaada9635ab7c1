/*
 * Gson model of a service name with its result code and message, all mutable.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

data class ExternalServiceInfo(
    @SerializedName(value = "resultCode")
    var resultCode: String,
    @SerializedName(value = "resultMessage")
    var resultMessage: String,
    @SerializedName(value = "service")
    var service: String
)

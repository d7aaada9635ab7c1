package app.catalog

import annotations.SerializedName

/**
 * Not Parcelable; all three fields are mutable and non-null.
 */
data class ExternalServiceInfo(
    @SerializedName(value = "resultCode")
    var resultCode: String,
    @SerializedName(value = "resultMessage")
    var resultMessage: String,
    @SerializedName(value = "service")
    var service: String
)

/*
 * Gson model for a payment-confirmation error: code, transaction type and error text, each
 * nullable.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

data class PaymentConfirmErrorString(
    @SerializedName("code") val code: String? = "",
    @SerializedName("typeTransac") val typeTransac: String? = "",
    @SerializedName("error") val error: String? = "",
)

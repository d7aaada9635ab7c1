package app.catalog

import com.google.gson.annotations.SerializedName as b_2

/**
 * Fields default to empty text when omitted, yet still accept null.
 */
data class PaymentConfirmErrorString(
    @b_2("code") val code: String? = "",
    @b_2("typeTransac") val typeTransac: String? = "",
    @b_2("error") val error: String? = "",
)

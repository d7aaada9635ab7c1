/*
 * Gson model of a confirmation error, holding a private code and its messages.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

data class PaymentConfirmErrorArray(
    @SerializedName("codigo")
    private val code: String? = "",
    @SerializedName("error")
    val error: List<String> = listOf()
)

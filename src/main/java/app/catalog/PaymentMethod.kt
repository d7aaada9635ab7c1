/*
 * Describes one payment option as Gson reads it from JSON: the gateway and its display text, a
 * purchase link and token, the product id and type, an access-code flag with its message, and
 * nested account and card data. Parcelize generates the Parcelable code so the object can travel
 * in a Bundle or Intent.
 */
package app.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must handle any key that is missing from the JSON.
 */
@Parcelize
data class PaymentMethod(
    @SerializedName("gateway") val gateway: String?,
    @SerializedName("gatewaytext") val gatewayText: String?,
    @SerializedName("buyLink") val buyLink: String?,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("accessCode") val accessCode: Boolean?,
    @SerializedName("msgAccessCode") val msgAccessCode: String?,
    @SerializedName("producttype") val productType: String?,
    @SerializedName("buyToken") val buyToken: String?,
    @SerializedName("hubCorpEnabled") val hubCorpEnabled: Boolean?,
    @SerializedName("paymentMethodData") val paymentMethodData: PaymentMethodData?,
) : Parcelable

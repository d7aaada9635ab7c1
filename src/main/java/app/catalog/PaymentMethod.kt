package app.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field is nullable without a default, so all must be passed; accessCode is a plain Boolean
 * here.
 */
@Parcelize
data class PaymentMethod(
    @b_2("gateway") val gateway: String?,
    @b_2("gatewaytext") val gatewayText: String?,
    @b_2("buyLink") val buyLink: String?,
    @b_2("product_id") val productId: String?,
    @b_2("accessCode") val accessCode: Boolean?,
    @b_2("msgAccessCode") val msgAccessCode: String?,
    @b_2("producttype") val productType: String?,
    @b_2("buyToken") val buyToken: String?,
    @b_2("hubCorpEnabled") val hubCorpEnabled: Boolean?,
    @b_2("paymentMethodData") val paymentMethodData: PaymentMethodData?,
) : Parcelable

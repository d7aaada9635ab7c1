/*
 * Parcelable Gson model of a payment confirmation reply. paymentMethodData and paywayToken are
 * private, so callers can read only endDate and nodeId.
 */
package app.catalog

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentConfirm(
    @SerializedName("paymentMethodData")
    private val paymentMethodData: PaymentMethodData?,
    @SerializedName("end_date")
    val endDate: EndDate?,
    @SerializedName("payway_token")
    private val paywayToken: String?,
    @SerializedName("node_id")
    val nodeId: String?
) : Parcelable

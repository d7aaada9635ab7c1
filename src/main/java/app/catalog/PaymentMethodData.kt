/*
 * Parcelable Gson model holding a payment method's account string and a nullable list of CardData
 * entries.
 */
package app.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class PaymentMethodData(
    @SerializedName("account") val account: String?,
    @SerializedName("cardsData") val cardsData: List<CardData>?
) : Parcelable

package app.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as b_2

/**
 * cardsData may be null or empty; both need handling.
 */
@Parcelize
data class PaymentMethodData(
    @b_2("account") val account: String?,
    @b_2("cardsData") val cardsData: List<CardData>?
) : Parcelable

package app.purchase

import com.google.gson.annotations.SerializedName as b_2

/**
 * Button info per key; an unknown key yields null.
 */
data class MultiPurchaseListButtons(
    @b_2("listButtons")
    var listButtons: HashMap<String, MultiPurchaseButtonInfo>
)

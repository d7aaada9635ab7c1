/*
 * Maps string keys to sets of purchase buttons, read from "listButtons".
 */
package app.purchase

import com.google.gson.annotations.SerializedName

data class MultiPurchaseListButtons(
    @SerializedName("listButtons")
    var listButtons: HashMap<String, MultiPurchaseButtonInfo>
)

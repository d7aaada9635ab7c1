/*
 * Holds the purchase buttons, a play button and an optional freemium play button, all read from
 * JSON.
 */
package app.purchase

import app.catalog.ButtonInfo
import com.google.gson.annotations.SerializedName

data class MultiPurchaseButtonInfo(
    @SerializedName("buttons")
    var buttons: List<ButtonInfo>,
    @SerializedName("playButton")
    var playButton: ButtonInfo,
    @SerializedName("playFreemiumButton")
    var playFreemiumButton: ButtonInfo?
)

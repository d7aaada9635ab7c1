package app.purchase

import app.catalog.ButtonInfo
import com.google.gson.annotations.SerializedName as b_2

/**
 * playButton is declared non-null, while playFreemiumButton may be null.
 */
data class MultiPurchaseButtonInfo(
    @b_2("buttons")
    var buttons: List<ButtonInfo>,
    @b_2("playButton")
    var playButton: ButtonInfo,
    @b_2("playFreemiumButton")
    var playFreemiumButton: ButtonInfo?
)

/*
 * Holds the JSON errors array as BuyError entries, empty by default.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

data class BuyErrorResponse(
    @SerializedName("errors")
    val errors: List<BuyError> = listOf()
    )

package app.catalog

import com.google.gson.annotations.SerializedName as b_2

/**
 * Defaults to an empty list, so a no-argument instance can be iterated without a null check.
 */
data class BuyErrorResponse(
    @b_2("errors")
    val errors: List<BuyError> = listOf()
    )

package app.purchase

import com.google.gson.annotations.SerializedName as b_2

/**
 * Group ids sent as the extra parameters of a request.
 */
data class ExtraParamsRequest(
    @b_2("group_ids")
    private val groupIds: List<String>
)

/*
 * Part of a request body that sends group ids under the key "group_ids".
 */
package app.purchase

import com.google.gson.annotations.SerializedName

data class ExtraParamsRequest(
    @SerializedName("group_ids")
    private val groupIds: List<String>
)

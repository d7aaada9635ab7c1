/*
 * Gson model holding one string read from the JSON key "filterlist".
 */
package app.config

import com.google.gson.annotations.SerializedName

data class FilterListConfiguration(
    @SerializedName("filterlist")
    val filterList: String
)

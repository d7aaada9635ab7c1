/*
 * Gson model with a nullable value from the JSON key "time".
 */
package app.config

import com.google.gson.annotations.SerializedName

data class SuperHighlightAutoMoveTime(
    @SerializedName("time")
    val time: Int?
)

/*
 * Three nullable integer settings bound to JSON keys through SerializedName, each with a Kotlin
 * default.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AlertAutoHideTime(
    @SerializedName("time") val time: Int? = 3,
    @SerializedName("playing_time") val playingTime: Int? = 12,
    @SerializedName("profiles_selectKids") val profilesSelectKids: Int? = 14,
)

/*
 * Gson model for "hour_refresh", which defaults to 0 when built in Kotlin without it.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class SuspendedRefreshHoursTime(
    @SerializedName("hour_refresh")
    val hourRefresh: Int = 0
)

/*
 * A single flag read from the "enable" key, defaulting to true in Kotlin.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class ProfilesCheckKids(
    @SerializedName("enable") val enable: Boolean = true,
)

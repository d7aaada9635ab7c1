package zb

import com.google.gson.annotations.SerializedName

/**
 * The audio and subtitle language a user chose. It is stored as JSON per user and read back with
 * Gson, so the field names are the JSON keys.
 */
data class LanguageSelection(
    @SerializedName("audio") val audio: String?,
    @SerializedName("subtitle") val subtitle: String?
)

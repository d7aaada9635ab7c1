package preferences

import com.google.gson.annotations.SerializedName
import zb.LanguageSelection

/**
 * One entry of the player preferences response: the saved audio and subtitle pair sits under
 * "Preferrences" (the backend's spelling). With no saved pair that key holds an empty array, which
 * callers check before reading this.
 */
data class LanguageSelectionResponse(
    @SerializedName("Preferrences") val languageSelection: LanguageSelection
)

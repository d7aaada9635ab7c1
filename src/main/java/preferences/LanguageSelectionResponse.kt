package preferences

import com.google.gson.annotations.SerializedName
import zb.LanguageSelection

/**
 * One entry of the player preferences answer: the language choice kept under "Preferrences".
 */
data class LanguageSelectionResponse(
    @SerializedName("Preferrences") val languageSelection: LanguageSelection
)

/*
 * A selectable track with a required id and an optional display label.
 */
package app.media

import com.google.gson.annotations.SerializedName

data class LanguageTrack (@SerializedName("id") val languageId: String,
                     @SerializedName("label")val languageLabel: String?)

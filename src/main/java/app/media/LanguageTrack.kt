package app.media

import com.google.gson.annotations.SerializedName as b_2

/**
 * The id is non-null, and Tracks uses "-1" for its placeholder track.
 */
data class LanguageTrack (@b_2("id") val languageId: String,
                     @b_2("label")val languageLabel: String?)

package app.user.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Holds one list of strings, which cannot be null.
 */
data class Superhighlight(@b_2("superhighlight") val superhighlight: List<String>)

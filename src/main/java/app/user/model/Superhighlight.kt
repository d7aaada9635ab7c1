package app.user.model

import xi.b_2

/**
 * Holds one list of strings, which cannot be null.
 */
data class Superhighlight(@b_2("superhighlight") val superhighlight: List<String>)
